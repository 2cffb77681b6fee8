/*
 * WebView subclass that adds only a single-context constructor; scene pages render in it.
 */
package com.prirato.sdk.core.webview;

import android.content.Context;
import android.webkit.WebView;

public class TxWebView extends WebView {
    public TxWebView(Context context) {
        super(context);
    }
}
