/*
 * Feed-list ad instance. For each line item it is asked to load, it builds a CustomFeedList, which
 * creates the named network adapter by reflection, and then starts that load. If the adapter
 * cannot be built, the line item fails with an internal error naming the adapter class. When the
 * whole load ends, the app's listener hears onAdLoaded or onAdFailedToLoad.
 */
package com.tornerel.ads.core.api.ad.feedlist;

import android.content.Context;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.internal.ad.AdInstance;
import com.tornerel.ads.core.internal.adconfig.model.LineItemConfig;

/** Feed ads of an ad unit: each line item loads through the adapter it names. */
public class FeedList extends AdInstance {
    private FeedAdListener listener;

    public FeedList(Context context) {
        super(context);
    }

    public FeedAdListener getListener() {
        return listener;
    }

    public void setListener(FeedAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loadLineItem(LineItemConfig lineItem) {
        CustomFeedList<?> feedList;
        try {
            feedList = new CustomFeedList<>(this, lineItem);
        } catch (ReflectiveOperationException | RuntimeException e) {
            onLineItemFailed(AdError.INTERNAL_ERROR().appendError(lineItem.getClassName() + ": " + e));
            return;
        }
        feedList.load();
    }

    @Override
    protected void onLoadFinished(AdError error) {
        // With no listener set, the end of the load is dropped silently. A null error means
        // success.
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(error);
        }
    }
}
