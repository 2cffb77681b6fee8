/*
 * Holds the settings a list adapter uses to place ads of one ad unit in its stream. The unit id
 * and ad type are required. The optional settings are sizes, native layouts, network configs, a
 * mute flag, a line item filter and an item layout id. Each optional field stays null, false or 0
 * until its chained setter is called. Only the express size has a fallback, applied when it is
 * read.
 */
package com.tornerel.ads.core.api.stream;

import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayoutPolicy;
import com.tornerel.ads.core.api.model.LineItemFilter;
import com.tornerel.ads.core.api.networkconfig.NetworkConfigs;

/** What ads a list adapter shows in its stream, and how. Setters chain. */
public class AdapterAdParams {
    public static final String TAG = "AdapterAd";
    public static final String DEFAULT_VIEWHOLDER_ITEM_TAG = "tornerel_ads_default_item";

    /**
     * Chooses which kind of ad the unit is loaded as. The constant names mirror the ad classes
     * BannerAdView, MixViewAd, NativeAd and FeedList.
     */
    public enum AdType {
        Banner, MixView, Native, FeedList
    }

    /**
     * Unit id and type are fixed at construction; the constructor accepts null for either.
     */
    private final String adUnitId;
    private final AdType adType;
    private AdSize bannerAdSize;
    /**
     * Null until set; the getter then supplies a full-width, auto-height default.
     */
    private AdSize expressAdSize;
    /**
     * These three layout settings are independent. This class stores each as given and decides no
     * precedence among them.
     */
    private NativeAdLayout nativeAdLayout;
    private NativeAdLayoutPolicy nativeAdLayoutPolicy;
    private MultiStyleNativeAdLayout multiStyleNativeAdLayout;
    /**
     * Network configs for ads of this adapter; null when unset.
     */
    private NetworkConfigs networkConfigs;
    private boolean muted;
    private LineItemFilter lineItemFilter;
    private int viewHolderItemLayoutId;

    public AdapterAdParams(String adUnitId, AdType adType) {
        this.adUnitId = adUnitId;
        this.adType = adType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdType getAdType() {
        return adType;
    }

    public AdSize getBannerAdSize() {
        return bannerAdSize;
    }

    /**
     * Each setter returns this, for example new AdapterAdParams(id,
     * AdType.Banner).setBannerAdSize(size).setMuted(true).
     */
    public AdapterAdParams setBannerAdSize(AdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
        return this;
    }

    /**
     * When unset, builds a new AdSize(-1, -2) on every call without storing it, so callers get
     * distinct objects. Its toString gives "-1x-2", and getWidthPx returns -1 unchanged, because
     * only positive dp are scaled.
     */
    public AdSize getExpressAdSizeOrDefault() {
        return expressAdSize != null ? expressAdSize : new AdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT);
    }

    public AdapterAdParams setExpressAdSize(AdSize expressAdSize) {
        this.expressAdSize = expressAdSize;
        return this;
    }

    public NativeAdLayout getNativeAdLayout() {
        return nativeAdLayout;
    }

    public AdapterAdParams setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        this.nativeAdLayout = nativeAdLayout;
        return this;
    }

    public NativeAdLayoutPolicy getNativeAdLayoutPolicy() {
        return nativeAdLayoutPolicy;
    }

    public AdapterAdParams setNativeAdLayoutPolicy(NativeAdLayoutPolicy nativeAdLayoutPolicy) {
        this.nativeAdLayoutPolicy = nativeAdLayoutPolicy;
        return this;
    }

    public MultiStyleNativeAdLayout getMultiStyleNativeAdLayout() {
        return multiStyleNativeAdLayout;
    }

    public AdapterAdParams setMultiStyleNativeAdLayout(MultiStyleNativeAdLayout multiStyleNativeAdLayout) {
        this.multiStyleNativeAdLayout = multiStyleNativeAdLayout;
        return this;
    }

    public NetworkConfigs getNetworkConfigs() {
        return networkConfigs;
    }

    public AdapterAdParams setNetworkConfigs(NetworkConfigs networkConfigs) {
        this.networkConfigs = networkConfigs;
        return this;
    }

    public boolean isMuted() {
        return muted;
    }

    public AdapterAdParams setMuted(boolean muted) {
        this.muted = muted;
        return this;
    }

    public LineItemFilter getLineItemFilter() {
        return lineItemFilter;
    }

    public AdapterAdParams setLineItemFilter(LineItemFilter lineItemFilter) {
        this.lineItemFilter = lineItemFilter;
        return this;
    }

    /** 0: the default tornerel_ads_adapter_item layout. */
    public int getViewHolderItemLayoutId() {
        return viewHolderItemLayoutId;
    }

    public AdapterAdParams setViewHolderItemLayoutId(int viewHolderItemLayoutId) {
        this.viewHolderItemLayoutId = viewHolderItemLayoutId;
        return this;
    }
}
