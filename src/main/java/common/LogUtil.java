/*
 * Sends messages to the Android log. The Throwable forms log under the given tag, or under
 * "GuessWho" when none is given.
 */
package common;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "GuessWho";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void e(Throwable e) {
        e(TAG, e);
    }

    public static void e(String tag, Throwable e) {
        // A Throwable without a message logs "null" as its text, and the stack trace follows.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
