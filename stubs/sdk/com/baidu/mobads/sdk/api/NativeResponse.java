// Stand-in for the Baidu ad SDK: one native ad answered to a request.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getCallToAction();

    String getEcpmLevel();

    boolean isVideo();

    int getWidth();  // px asked for by the request, 0 when not asked

    int getHeight();

    boolean isAdAvailable(Context context); // false once the ad has expired

    void registerViewForInteraction(View view, AdInteractionListener listener);

    void handleClick(View view);

    interface AdInteractionListener {
        void onAdClick();

        void onAdUnionClick();

        void onADExposed();

        void onADStatusChanged();

        void onADExposureFailed(int code);
    }
}
