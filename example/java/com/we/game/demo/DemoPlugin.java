package com.we.game.demo;

import android.app.Activity;

/** Named in assets/plugin_config.xml under type 1; made by PluginFactory.initPlugin(1). */
public class DemoPlugin {

    public final Activity activity;

    /**
     * Kept for the object's whole life, exactly as given.
     */
    public DemoPlugin(Activity activity) {
        this.activity = activity;
    }
}
