/*
 * Base class that a network's feed-list adapter extends. It keeps the listener used to report
 * results, and the ad config and network configs that setup supplies after construction.
 * Subclasses load ads, report readiness, and list their ads as Feed objects. They also give each
 * ad's text data and view, expose the network's own ad object and release it in destroy.
 * getNetworkConfigOrGlobal looks up a config class first in this instance's configs, then in the
 * SDK-wide ones.
 */
package com.tornerel.ads.core.custom.base;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.internal.adcore.SdkCore;

import java.util.List;

/** A network's feed-list adapter; CustomFeedList makes it for one line item. */
public abstract class BaseFeedList<T> {
    /**
     * Simple name of the concrete adapter subclass, since getClass runs on the actual instance.
     */
    protected final String TAG = getClass().getSimpleName();
    private final FeedAdListener feedAdListener;
    private AdConfig adConfig;
    private NetworkConfigs networkConfigs;

    /**
     * context and lineItem are not stored here; a subclass that needs them must keep them itself.
     */
    public BaseFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener) {
        this.feedAdListener = feedAdListener;
    }

    public void setup(AdConfig adConfig, NetworkConfigs networkConfigs) {
        this.adConfig = adConfig;
        this.networkConfigs = networkConfigs;
    }

    public FeedAdListener getFeedAdListener() {
        return feedAdListener;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public <C> C getNetworkConfigOrGlobal(Class<C> configClass) {
        // For example, with no per-instance configs, or none of this class, the SDK-wide configs
        // are tried; null comes back when neither has one.
        C config = networkConfigs != null ? networkConfigs.getConfig(configClass) : null;
        if (config == null) {
            // Relies on TorneRelAds.init having run, since init installs an SdkCore. Before init,
            // getDefault returns null and this line throws NullPointerException.
            NetworkConfigs global = ((SdkCore) TorneRelAds.getDefault()).getGlobalNetworkConfigs();
            config = global != null ? global.getConfig(configClass) : null;
        }
        return config;
    }

    /**
     * By default every ad is IMAGE; a subclass returns VIDEO where needed so the video layout is
     * picked.
     */
    public FeedType getFeedType(T ad) {
        return FeedType.IMAGE;
    }

    public abstract void loadAd(int loadNum);

    public abstract boolean isReady();

    public abstract List<Feed<T>> getFeedList(CustomFeedList<T> feedList);

    public abstract FeedData getFeedData(T ad);

    public abstract View getView(T ad, FeedType feedType, NativeAdLayout nativeAdLayout);

    public abstract Object getNetworkAd();

    public abstract void destroy();
}
