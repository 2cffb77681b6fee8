/*
 * Sets a click listener on a view, replacing any listener it had.
 */
package com.tornerel.ads.core.api.ad.track;

import android.view.View;

public class InteractionTracker {

    public void trackClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
