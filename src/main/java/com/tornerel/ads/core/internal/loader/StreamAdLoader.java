package com.tornerel.ads.core.internal.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tornerel.ads.core.api.stream.AdapterAdParams;
import com.tornerel.ads.core.internal.ad.AdInstance;
import com.tornerel.ads.core.internal.loadedad.LoadedAd;

/** Ads for a list adapter's stream: where they go (PositionFetcher) and which (an AdPool). */
public class StreamAdLoader {
    private final AdapterAdParams params;
    private final AdPool adPool = new AdPool();
    private final PositionLoader positionLoader = new PositionFetcher();

    public StreamAdLoader(AdapterAdParams params) {
        this.params = params;
    }

    public void loadPosition(PositionLoader.Callback callback) {
        positionLoader.loadPosition(params.getAdUnitId(), callback);
    }

    /** Takes an instance from the pool (never one that is loading, so a call while one loads makes a new one) and loads it unless it holds unshown ads. */
    public AdInstance loadAd(Context context) {
        AdInstance ad = adPool.obtainAd(context, params);
        // A ready instance is not reloaded, because load would drop its unshown ads.
        if (!ad.isLoading() && !ad.isReady()) {
            ad.load();
        }
        return ad;
    }

    public LoadedAd pollNextAd() {
        return adPool.pollNextAd();
    }

    /** An item view holding the best unshown ad's view, or null when there is none. */
    public ViewGroup getAdItemView(Context context, ViewGroup parent) {
        // Null when the pool has no ad to give.
        LoadedAd ad = adPool.pollNextAd();
        View adView = ad != null ? AdPool.getAdView(ad) : null;
        if (adView == null) {
            return null;
        }
        // A view can have only one parent, and addView below throws if it still has one.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        ViewGroup item = AdPool.inflateItemView(context, parent, params);
        item.addView(adView);
        return item;
    }

    /** Lets shown ads be shown again. */
    public void resetShown() {
        adPool.resetShown();
    }
}
