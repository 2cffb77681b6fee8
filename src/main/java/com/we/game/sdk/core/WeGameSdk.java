package com.we.game.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.we.game.sdk.core.factory.PluginFactory;

/**
 * WeGameSdk: keeps the game's activity as the SDK context and loads the plug-ins.
 */
public class WeGameSdk {

    private static WeGameSdk instance;

    private Context context;

    public static WeGameSdk getInstance() {
        if (instance == null)
            instance = new WeGameSdk();
        return instance;
    }

    public void init(Activity activity) {
        // The context is stored before the plug-ins start, so it is already set while they
        // initialise. It is null until init.
        context = activity;
        PluginFactory.getInstance().init(activity);
    }

    public Context getContext() {
        return context;
    }
}
