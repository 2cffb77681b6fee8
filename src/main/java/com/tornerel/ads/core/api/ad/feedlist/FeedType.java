/*
 * Kind of feed ad, used to pick its native layout; adapters default to IMAGE.
 */
package com.tornerel.ads.core.api.ad.feedlist;

public enum FeedType {
    IMAGE, VIDEO
}
