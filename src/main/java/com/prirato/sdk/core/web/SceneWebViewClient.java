package com.prirato.sdk.core.web;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirato.sdk.core.engine.SceneRenderer;

/** Tells the renderer how its page load ended: the first outcome counts (a failed page still "finishes"). */
public class SceneWebViewClient extends WebViewClient {
    private final SceneRenderer renderer;

    /**
     * The context is unused.
     */
    public SceneWebViewClient(Context context, SceneRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A success is reported as status(true, 0, "").
        end(true, 0, "");
    }

    // the newer onReceivedError calls this one for main-frame errors
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        end(false, errorCode, description);
    }

    private void end(boolean success, int code, String msg) {
        // Runs only once per renderer. Later calls, such as onPageFinished after an error, are
        // dropped.
        if (!renderer.loading) {
            return;
        }
        // Cleared before the callback, so a load event triggered from inside the callback is
        // ignored.
        renderer.loading = false;
        if (renderer.renderCallback != null) {
            renderer.renderCallback.status(success, code, msg);
        }
    }
}
