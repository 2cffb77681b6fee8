/*
 * Layout policy keyed by feed type. add stores or replaces the layout for a type and returns this,
 * so calls chain. A type with no layout yields null, which callers treat as the default.
 */
package com.tornerel.ads.core.api.ad.nativead.layout;

import com.tornerel.ads.core.api.ad.feedlist.FeedType;

import java.util.EnumMap;
import java.util.Map;

/** One layout per feed type. */
public class MultiStyleNativeAdLayout implements NativeAdLayoutPolicy {
    private final Map<FeedType, NativeAdLayout> layouts = new EnumMap<>(FeedType.class);

    public MultiStyleNativeAdLayout add(FeedType feedType, NativeAdLayout layout) {
        layouts.put(feedType, layout);
        return this;
    }

    @Override
    public NativeAdLayout getNativeAdLayout(FeedType feedType) {
        return layouts.get(feedType);
    }
}
