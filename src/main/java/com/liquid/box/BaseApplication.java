/*
 * Keeps the application context and one video cache proxy in static fields, set in onCreate before
 * any activity runs; both are null until then.
 */
package com.liquid.box;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.liquid.adx.sdk.AdTool;

public class BaseApplication extends Application {
    private static Context context;
    private static HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // PrefsUtil reads this context for every preference file, so storage calls must not run
        // before onCreate.
        context = this;
        // ShowHeaderView turns play URLs into proxy URLs through this one server, so every screen
        // shares its cache.
        proxy = new HttpProxyCacheServer(this);
        AdTool.getAdTool().init(this);
    }

    public static Context getContext() {
        return context;
    }

    public static HttpProxyCacheServer getProxy() {
        return proxy;
    }
}
