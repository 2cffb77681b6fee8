/*
 * Forwards each Application lifecycle call to WeGameApplication's static proxy. Each forward runs
 * right after the framework's own handling, so the proxy sees a context that is already attached
 * and an application that is already created.
 */
package com.we.game.demo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.we.game.sdk.core.WeGameApplication;

/** The game's Application: hands each lifecycle call to the SDK's proxy. */
public class DemoApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The proxy gets the base context that super has just attached, not this application,
        // because onCreate has not run yet at this point.
        WeGameApplication.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WeGameApplication.onCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WeGameApplication.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        WeGameApplication.onTerminate();
    }
}
