/*
 * Drops a click when the last accepted click with the same id was less than 500 ms earlier. Each
 * id keeps its own timestamp in one shared map.
 */
package common;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops a click that follows the last accepted click of the same id within MIN_INTERVAL_MS.
 */
public class FastClickUtil {
    private static final long MIN_INTERVAL_MS = 500;
    private static final Map<Integer, Long> lastClicks = new HashMap<>();

    public static boolean isFastClick() {
        // Every caller without an id shares the View.NO_ID entry, so they all block each other.
        return isFastClick(View.NO_ID);
    }

    /**
     * Only accepted clicks update the timestamp. For clicks at 0, 300 and 600 ms, the one at 300
     * is dropped and the one at 600 is accepted, because 600 − 0 ≥ 500. The method is
     * synchronized, so calls from two threads cannot both pass.
     */
    public static synchronized boolean isFastClick(int id) {
        long now = System.currentTimeMillis();
        Long last = lastClicks.get(id);
        if (last != null && now - last < MIN_INTERVAL_MS) {
            return true;
        }
        lastClicks.put(id, now);
        return false;
    }
}
