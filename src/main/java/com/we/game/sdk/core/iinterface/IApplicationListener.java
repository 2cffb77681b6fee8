/*
 * Declares four proxy callbacks matching Application lifecycle moments: creation, base-context
 * attachment, configuration change and termination, each receiving the forwarded object where one
 * exists.
 */
package com.we.game.sdk.core.iinterface;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * IApplicationListener: receives the Application callbacks that WeGameApplication forwards.
 */
public interface IApplicationListener {

    void onProxyCreate(Application application);

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration config);

    void onProxyTerminate();
}
