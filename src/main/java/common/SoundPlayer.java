/*
 * Plays looping background music and one-shot effects on two separate MediaPlayers in one shared
 * instance. Starting a sound replaces that channel's player only if the new one could be created.
 * release() frees both players and leaves fresh ones, so later calls still find non-null players.
 */
package common;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Background music (looped) and sound effects (played once); both players are never null.
 */
public class SoundPlayer {
    private static final SoundPlayer INSTANCE = new SoundPlayer();

    /**
     * These are public and replaced on every successful play, so a reference held elsewhere may
     * point to a player that has been released.
     */
    public MediaPlayer musicPlayer = new MediaPlayer();
    public MediaPlayer effectPlayer = new MediaPlayer();

    public static SoundPlayer getInstance() {
        return INSTANCE;
    }

    public void playLoop(Context context, int resId) {
        musicPlayer = play(context, resId, musicPlayer, true);
    }

    public void playOnce(Context context, int resId) {
        effectPlayer = play(context, resId, effectPlayer, false);
    }

    public void pause() {
        // Only the music is paused. An effect that is playing runs to its end.
        if (musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    /**
     * Frees both players and puts fresh ones in their place, so the player is usable again.
     */
    public void release() {
        musicPlayer.release();
        effectPlayer.release();
        musicPlayer = new MediaPlayer();
        effectPlayer = new MediaPlayer();
    }

    /**
     * MediaPlayer.create returns null when the resource cannot be prepared. In that case the old
     * player is kept and nothing new plays. Otherwise the old player is released before the new
     * one starts, so a channel never plays two sounds at once.
     */
    private static MediaPlayer play(Context context, int resId, MediaPlayer old, boolean looping) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        if (player == null) {
            return old;
        }
        old.release();
        player.setLooping(looping);
        player.start();
        return player;
    }
}
