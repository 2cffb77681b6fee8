// Stand-in for the Baidu ad SDK: the view that renders a native ad (here: its title).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.TextView;

public class FeedNativeView extends TextView {
    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(XAdNativeResponse response) {
        setText(response.getTitle());
    }

    public void setVideoMute(boolean mute) {
        setSoundEffectsEnabled(!mute);
    }
}
