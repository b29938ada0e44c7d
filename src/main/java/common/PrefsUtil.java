/*
 * Opens private preference files by name through the application context. It can be used only
 * after BaseApplication.onCreate.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

import com.liquid.box.BaseApplication;

public class PrefsUtil {
    public static boolean getBoolean(String file, String key, boolean def) {
        return prefs(file).getBoolean(key, def);
    }

    public static void putBoolean(String file, String key, boolean value) {
        // apply() makes the value readable at once and writes it to disk later.
        prefs(file).edit().putBoolean(key, value).apply();
    }

    /**
     * This is package-private, so AccountCenter and other classes in this package can reach a
     * whole file directly.
     */
    static SharedPreferences prefs(String file) {
        return BaseApplication.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
