package com.tornerel.ads.core.api.ad.nativead.layout;

import com.tornerel.ads.core.api.ad.feedlist.FeedType;

/** Picks the layout an ad of the given type is shown in (null: the default layout). */
public interface NativeAdLayoutPolicy {
    /**
     * The feed type comes from the adapter's getFeedType.
     */
    NativeAdLayout getNativeAdLayout(FeedType feedType);
}
