package com.prirato.sdk.core.engine;

import android.app.Activity;
import android.content.Context;

import com.prirato.sdk.core.base.ExitCallback;
import com.prirato.sdk.core.base.RenderCallback;
import com.prirato.sdk.core.base.RoxSdk;
import com.prirato.sdk.core.interactive.InterActiveListener;
import com.prirato.sdk.core.model.ActivityInfo;
import com.prirato.sdk.core.model.ActivityTask;
import com.prirato.sdk.core.model.GameInfo;
import com.prirato.sdk.core.webview.TxWebView;

import java.util.ArrayList;

/** One render of the activity page in its web view; SceneWebViewClient ends the loading. */
public class SceneRenderer {
    public final TxWebView webView;
    public GameInfo gameInfo;
    public ActivityInfo activityInfo;
    public ArrayList<ActivityTask> tasks;
    public String appEntryId;
    public String activityId;
    public RenderCallback renderCallback;
    public RoxSdk.GlobalConfig globalConfig;
    public InterActiveListener interActiveListener;
    public Activity activity;
    public ExitCallback exitCallback;
    // true from creation (the url is loaded right after) until the page finished or failed
    public boolean loading = true;

    /**
     * The context is not kept; only the web view is stored.
     */
    public SceneRenderer(Context context, TxWebView webView) {
        this.webView = webView;
    }

    public void play() {
        // The "window.play &&" guard makes the call do nothing when the page defines no play
        // function yet, for example while it is still loading.
        webView.evaluateJavascript("window.play && window.play()", null);
    }

    public void resume() {
        // Forwards the host's resume to the web view.
        webView.onResume();
    }

    /**
     * Forwards the host's pause to the web view.
     */
    public void pause() {
        webView.onPause();
    }
}
