/*
 * Base class for the Robolectric screen tests. Before each test it starts a fresh GameServer,
 * points the quiz.server system property at it and gives every media source a 60 s duration. After
 * each test it tears the activity down, stops the server and puts back the static AppConfig fields
 * and DialogHelper.luckyDayDialog that tests change. Tests shape the server's state with post,
 * start the app with launch or startApp, act through tap and click, and check through waitFor,
 * dialog, text and answers. Each of these runs the main looper, so the app's posted work happens
 * before each check.
 */
package com.brirovio.video.home.show;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.guess.who.R;

import common.AppConfig;
import common.DialogHelper;
import gameserver.GameServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the stand-in server and the app as its users start it, and gives the tests a way to wait
 * for replies and to tap like a person.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected GameServer server;
    /**
     * Null until startApp runs; stopAll tears down only a non-null controller.
     */
    protected ActivityController<Activity> controller;
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        server = new GameServer().start();
        System.setProperty("quiz.server", server.url());
        // Robolectric's ShadowMediaPlayer needs media info for each data source; this provider
        // answers every source with a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void stopAll() {
        if (controller != null) {
            // Pause, stop and destroy run in lifecycle order, before the server stops.
            controller.pause().stop().destroy();
        }
        server.stop();
        // Static fields outlive a test, so each one that tests change is put back to the value
        // every test starts from.
        AppConfig.endText = "";
        AppConfig.answerStyle = "";
        AppConfig.displayMode = 0;
        AppConfig.starsGroup = "";
        AppConfig.skinStyle = "";
        AppConfig.levelStyle = "";
        DialogHelper.luckyDayDialog = null;
    }

    /** Moves the server on as another client would: answers a question straight on the server. */
    protected String post(String path, String form) throws IOException {
        // setDoOutput makes HttpURLConnection send a POST with the form as its body;
        // getInputStream throws IOException on an error status, which fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Launches the manifest's launcher as the host does and waits for the first question's answers. */
    @SuppressWarnings("unchecked")
    protected void launch() {
        startApp();
        waitFor(() -> answers().size() > 0);
    }

    protected void startApp() {
        // The launcher intent from the manifest; a package without a launcher activity gives null,
        // and the next line then fails.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.guess.who");
        try {
            // setup runs create, start, postCreate, resume and visible on the main looper.
            controller = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        activity = controller.get();
    }

    protected ShowVideoFragment fragment() {
        // The fragment in android.R.id.content of the framework FragmentManager; the result is
        // null if none is there.
        return (ShowVideoFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    protected View answerView(String name) {
        // A child's index equals its answer's index because the RecyclerView stub adds one child
        // per item in adapter order.
        int index = answers().indexOf(name);
        assertTrue("no answer " + name, index >= 0);
        return ((ViewGroup) activity.findViewById(R.id.recycler_question)).getChildAt(index);
    }

    /** Waits for a showing dialog with this title or message, whichever dialog came last, and returns it. */
    protected static AlertDialog dialog(String text) {
        // A one-element array, because the lambda can only write through an effectively final
        // holder.
        AlertDialog[] found = new AlertDialog[1];
        // reduce keeps the last match, so when several showing dialogs carry this text, the newest
        // one is returned.
        waitFor(() -> (found[0] = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && d.isShowing() && shows((AlertDialog) d, text))
                .reduce((first, last) -> last).orElse(null)) != null);
        return found[0];
    }

    protected static boolean shows(AlertDialog dialog, String text) {
        // String.valueOf turns a null title or message into the string null, so equals never
        // receives null.
        return text.equals(String.valueOf(shadowOf(dialog).getTitle())) || text.equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs whatever the click posted to the main looper before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) {
        // A 10 s wall-clock deadline; each round idles the main looper and sleeps 10 ms so that
        // the server's reply, which arrives on other threads, can post back.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps after the fast-click window, so that the app takes the tap. */
    protected static void tap(View view) {
        try {
            // A real 510 ms sleep, so every tap adds about half a second to the test.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected List<String> answers() {
        List<String> names = new ArrayList<>();
        ViewGroup list = activity.findViewById(R.id.recycler_question);
        // Reads tv_answer of each child in order; the list is empty while the view has no
        // children, which is what launch waits on.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_answer)).getText().toString());
        }
        return names;
    }
}
