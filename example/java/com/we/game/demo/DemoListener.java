/*
 * Records each proxy lifecycle callback it receives as a short string, in arrival order. It also
 * puts the newest instance in a static field, so calling code can read the recorded calls without
 * holding a reference to the listener the SDK built.
 */
package com.we.game.demo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.we.game.sdk.core.iinterface.IApplicationListener;

import java.util.ArrayList;
import java.util.List;

/** Named in assets/coalacofing.json; records the calls it got (the latest instance is {@link #last}). */
public class DemoListener implements IApplicationListener {

    public static DemoListener last;

    public final List<String> calls = new ArrayList<String>();

    public DemoListener() {
        // Each new instance replaces the previous one here, so only the latest one can be reached.
        last = this;
    }

    @Override
    public void onProxyCreate(Application application) {
        calls.add("create");
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        calls.add("attach");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration config) {
        calls.add("config");
    }

    @Override
    public void onProxyTerminate() {
        calls.add("terminate");
    }
}
