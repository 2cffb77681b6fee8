/*
 * Static helpers for scene pages: one builds the base map of report params, the other turns on
 * JavaScript and DOM storage in a web view.
 */
package com.prirato.sdk.core.helper;

import android.content.Context;
import android.webkit.WebSettings;

import com.prirato.sdk.core.model.ActivityInfo;
import com.prirato.sdk.core.webview.TxWebView;

import java.util.HashMap;

public class ReportHelper {

    /** The params every scene event carries: the entry, and the activity once known. */
    public static HashMap<String, Object> buildParams(String appEntryId, ActivityInfo info) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_entrance_id", appEntryId);
        // With no activity, the map holds only app_entrance_id. That key is put even when the id
        // is null, since HashMap accepts null values.
        if (info != null) {
            params.put("activity_id", info.id);
        }
        return params;
    }

    public static void setupWebView(Context context, TxWebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for calls such as SceneRenderer.play, which evaluates window.play
        // in the page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
