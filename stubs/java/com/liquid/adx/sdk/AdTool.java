// Stand-in for the liquid adx ad SDK: singleton holding the application context.
package com.liquid.adx.sdk;

import android.content.Context;

public class AdTool {
    private static final AdTool INSTANCE = new AdTool();
    private Context context;

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
