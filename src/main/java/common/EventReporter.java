/*
 * Sends analytics events only to the debug log, as the event name followed by the map's text form.
 */
package common;

import java.util.Map;

/**
 * The analytics logger: every event goes to the log with its parameters.
 */
public class EventReporter {
    public static void report(String event, Map<String, String> params) {
        LogUtil.d("EventReporter", event + " " + params);
    }
}
