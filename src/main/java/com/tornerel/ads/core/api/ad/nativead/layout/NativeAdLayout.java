package com.tornerel.ads.core.api.ad.nativead.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tornerel.ads.core.api.ad.feedlist.FeedType;

/** An app's layout for native ads (layout id 0: a plain FrameLayout). */
public class NativeAdLayout implements NativeAdLayoutPolicy {
    private final int layoutId;
    private ViewGroup rootLayout;

    public NativeAdLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    /** A copy of this layout whose root is a fresh view made with the context. */
    public NativeAdLayout inflate(Context context) {
        // The template itself never gets a root, so one instance can produce any number of views.
        NativeAdLayout layout = new NativeAdLayout(layoutId);
        // Inflating with a null parent ignores the layout_ attributes of the XML root. The cast
        // throws if that root is not a ViewGroup.
        layout.rootLayout = layoutId != 0
                ? (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null) : new FrameLayout(context);
        return layout;
    }

    public ViewGroup getRootLayout() {
        // Null on a layout not produced by inflate.
        return rootLayout;
    }

    @Override
    public NativeAdLayout getNativeAdLayout(FeedType feedType) {
        // A single layout serves every feed type.
        return this;
    }
}
