/*
 * Prints the GameServer's URL, launches the app through its launcher intent and prints the first
 * question screen's title, answers, progress, stars and reward texts; it asserts nothing, so it
 * fails only if launch times out.
 */
package com.brirovio.video.home.show;

import com.guess.who.R;

import org.junit.Test;

/**
 * The start command (see README): the stand-in server on loopback, the app launched as the host
 * launches it, and what the question screen shows printed.
 */
public class AppLauncher extends ScreenTest {

    @Test
    public void start() {
        System.out.println("stand-in server: " + server.url());
        launch();
        System.out.println("question: " + text(R.id.tv_title));
        System.out.println("answers:  " + answers());
        System.out.println("progress: " + text(R.id.tv_progress) + " " + text(R.id.tv_stars));
        System.out.println("reward:   " + text(R.id.tv_lottery));
    }
}
