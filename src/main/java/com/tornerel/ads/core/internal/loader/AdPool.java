/*
 * Keeps, for one adapter, a list of ad instances and a record of the loaded ads already handed
 * out, so an idle instance can be reused for the next load and the next display gets the first
 * unshown result. obtainAd goes through the instances in insertion order and returns one to load
 * into, or builds and appends a new one configured from AdapterAdParams. pollNextAd collects
 * unshown loaded ads from every instance, sorts them, returns the first and records it as shown.
 * resetShown makes every loaded ad eligible again. The three synchronized methods guard both lists
 * with the pool's monitor, and the static helpers turn a loaded ad or layout id into views.
 */
package com.tornerel.ads.core.internal.loader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornerel.ads.text.R;
import com.tornerel.ads.core.api.ad.BannerAdView;
import com.tornerel.ads.core.api.ad.MixViewAd;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedList;
import com.tornerel.ads.core.api.ad.nativead.NativeAd;
import com.tornerel.ads.core.api.stream.AdapterAdParams;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.ad.AdInstance;
import com.tornerel.ads.core.internal.adconfig.model.LineItemConfig;
import com.tornerel.ads.core.internal.loadedad.BannerLoadedAd;
import com.tornerel.ads.core.internal.loadedad.FeedLoadedAd;
import com.tornerel.ads.core.internal.loadedad.LoadedAd;
import com.tornerel.ads.core.internal.loadedad.NativeLoadedAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告池.
 * <p>
 * 管理多个 AdInstance, 根据 AdPool 中维护的已展示的 LoadedAd 记录, 返回下一个最优的 LoadedAd
 */
public class AdPool {
    /**
     * Instances are only appended, by createNewAd, and nothing in this class removes them, so the
     * pool grows with each new instance.
     */
    private List<AdInstance> ads = new ArrayList<>();
    /**
     * Membership is tested with contains and containsAll, so LoadedAd equality decides whether an
     * ad counts as already shown.
     */
    private List<LoadedAd> shownAds = new ArrayList<>();

    AdPool() {
    }

    /**
     * After clearing, pollNextAd can return ads that were displayed before, starting again from
     * the first in sort order.
     */
    synchronized void resetShown() {
        shownAds.clear();
    }

    /**
     * Returns the first instance that is not loading and is either not ready yet or still holds a
     * loaded ad not yet shown. Example: A is loading, B is ready but both its ads were shown, and
     * C is not ready, so C is returned. Without C, a new instance would be built and appended.
     */
    synchronized AdInstance obtainAd(Context context, AdapterAdParams adapterAdParams) {
        AdInstance retAd = null;
        for(AdInstance ad : ads) {
            if (ad.isLoading()) {
                continue;
            }
            if (!ad.isReady()) {
                LogUtil.d(AdapterAdParams.TAG, "reuse old Ad");
                retAd = ad;
                break;
            }
            List<LoadedAd> raList = ad.getRaList();
            // containsAll of an empty list is true, so a ready instance with no loaded ads is also
            // skipped.
            if (shownAds.containsAll(raList)) {
                // 依然全部曝光, 直接跳过
                continue;
            }
            LogUtil.d(AdapterAdParams.TAG, "reuse old Ad");
            retAd = ad;
            break;
        }
        // Reached when every existing instance is busy or used up, or when the pool is empty on
        // the first call.
        if (retAd == null) {
            retAd = createNewAd(context, adapterAdParams);
        }
        return retAd;
    }

    /**
     * Returns null when no instance holds an unshown ad. Example: A holds x and y, y was shown,
     * and B holds z. The candidates are x and z, they are sorted, and the first one is returned
     * and recorded. The next call then yields the other one.
     */
    public synchronized LoadedAd pollNextAd() {
        LoadedAd ret = null;
        List<LoadedAd> loadedAdList = new ArrayList<>();
        for(AdInstance ad : ads) {
            List<LoadedAd> adList = ad.getRaList();
            if (adList == null || adList.isEmpty()) {
                continue;
            }
            for(LoadedAd loadedAd : adList) {
                if (!shownAds.contains(loadedAd)) {
                    loadedAdList.add(loadedAd);
                }
            }
        }
        if (!loadedAdList.isEmpty()) {
            // Ranking comes from LoadedAd's natural ordering (compareTo), so the element at index
            // 0 is the one that ordering puts first.
            Collections.sort(loadedAdList);
            ret = loadedAdList.get(0);
            // Recording inside the synchronized method means two callers never receive the same ad
            // until resetShown runs.
            shownAds.add(ret);
            // The log casts the line item to LineItemConfig, so a line item of another type would
            // throw here.
            LogUtil.d(AdapterAdParams.TAG, "Ad Loaded: " + ((LineItemConfig) ret.getLineItem()).getName());
        }
        return ret;
    }

    /**
     * The new instance is appended so that later obtainAd calls can reuse it.
     */
    private AdInstance createNewAd(Context context, AdapterAdParams adapterAdParams) {
        LogUtil.d(AdapterAdParams.TAG, "create new Ad to load");
        AdInstance adInstance = buildAd(context, adapterAdParams);
        ads.add(adInstance);
        return adInstance;
    }

    /**
     * Creates the concrete instance for the ad type. For native-style types, only the first
     * non-null layout among fixed layout, layout policy and multi-style layout is applied. A type
     * without a case here yields null.
     */
    private AdInstance buildAd(Context context, AdapterAdParams params) {
        AdInstance retAd = null;
        switch (params.getAdType()) {
            case Banner:
                BannerAdView bannerAd = new BannerAdView(context);
                bannerAd.setAdSize(params.getBannerAdSize());
                bannerAd.setInAdapter(true);
                retAd = bannerAd;
                break;
            case MixView:
                MixViewAd mixViewAd = new MixViewAd(context);
                if (params.getNativeAdLayout() != null) {
                    mixViewAd.setNativeAdLayout(params.getNativeAdLayout());
                } else if (params.getNativeAdLayoutPolicy() != null) {
                    mixViewAd.setNativeAdLayout(params.getNativeAdLayoutPolicy());
                } else if (params.getMultiStyleNativeAdLayout() != null) {
                    mixViewAd.setNativeAdLayout(params.getMultiStyleNativeAdLayout());
                }
                mixViewAd.setBannerAdSize(params.getBannerAdSize());
                // MixView takes both a banner size and an express size, because it can hold either
                // kind of result.
                mixViewAd.setExpressAdSize(params.getExpressAdSizeOrDefault());
                retAd = mixViewAd;
                break;
            case Native:
                NativeAd nativeAd = new NativeAd(context);
                if (params.getNativeAdLayout() != null) {
                    nativeAd.setNativeAdLayout(params.getNativeAdLayout());
                } else if (params.getNativeAdLayoutPolicy() != null) {
                    nativeAd.setNativeAdLayout(params.getNativeAdLayoutPolicy());
                } else if (params.getMultiStyleNativeAdLayout() != null) {
                    nativeAd.setNativeAdLayout(params.getMultiStyleNativeAdLayout());
                }
                nativeAd.setExpressAdSize(params.getExpressAdSizeOrDefault());
                retAd = nativeAd;
                break;
            case FeedList:
                FeedList feedList = new FeedList(context);
                if (params.getNativeAdLayout() != null) {
                    feedList.setNativeAdLayout(params.getNativeAdLayout());
                } else if (params.getNativeAdLayoutPolicy() != null) {
                    feedList.setNativeAdLayout(params.getNativeAdLayoutPolicy());
                } else if (params.getMultiStyleNativeAdLayout() != null) {
                    feedList.setNativeAdLayout(params.getMultiStyleNativeAdLayout());
                }
                feedList.setExpressAdSize(params.getExpressAdSizeOrDefault());
                retAd = feedList;
                break;
        }
        // Unit id, network configs, mute state and line item filter are shared by every ad type,
        // so they are set after the switch.
        if (retAd != null) {
            retAd.setAdUnitId(params.getAdUnitId());
            retAd.setNetworkConfigs(params.getNetworkConfigs());
            retAd.setMuted(params.isMuted());
            retAd.setLineItemFilter(params.getLineItemFilter());
        }
        return retAd;
    }

    /**
     * Maps each loaded-ad kind to its view. For feed results, only the first Feed in the list is
     * used. Any other kind gives null.
     */
    public static View getAdView(LoadedAd loadedAd) {
        View result = null;
        if (loadedAd instanceof BannerLoadedAd) {
            result = ((BannerLoadedAd) loadedAd).innerGetAdView();
        } else if (loadedAd instanceof NativeLoadedAd) {
            result = ((NativeLoadedAd)loadedAd).innerGetAdView();
        } else if (loadedAd instanceof FeedLoadedAd) {
            Feed feed = ((FeedLoadedAd)loadedAd).innerGetFeedList().get(0);
            result = feed.getView();
        }
        return result;
    }

    /**
     * Inflates the caller's item layout when one is given. If the id is zero, inflation fails, or
     * the root is not a ViewGroup (the cast throws and is caught), it falls back to the SDK
     * default item, which is tagged with DEFAULT_VIEWHOLDER_ITEM_TAG.
     */
    public static ViewGroup inflateItemView(Context context, ViewGroup parent, AdapterAdParams params) {
        // inflate viewHolderItem
        ViewGroup viewHolderItem = null;
        try {
            int viewHolderItemLayoutId = params.getViewHolderItemLayoutId();
            // Zero means no custom item layout was configured.
            if (viewHolderItemLayoutId != 0) {
                // attachToRoot is false: the parent only supplies layout params, and attaching the
                // view is left to the caller.
                viewHolderItem = (ViewGroup) LayoutInflater.from(context).inflate(viewHolderItemLayoutId, parent, false);
            }
        } catch (Exception|Error e) {
            e.printStackTrace();
        }
        if (viewHolderItem == null) {
            viewHolderItem = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tornerel_ads_adapter_item, parent, false);
            viewHolderItem.setTag(AdapterAdParams.DEFAULT_VIEWHOLDER_ITEM_TAG);
        }
        return viewHolderItem;
    }
}
