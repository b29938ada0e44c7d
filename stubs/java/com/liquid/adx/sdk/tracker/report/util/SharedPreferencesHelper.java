// Stand-in for the liquid adx ad SDK: reads the SDK's SharedPreferences.
package com.liquid.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    private final SharedPreferences prefs;

    private SharedPreferencesHelper(Context context) {
        prefs = context.getSharedPreferences("adx_sdk", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }
}
