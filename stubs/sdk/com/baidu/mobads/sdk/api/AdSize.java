// Stand-in for the Baidu ad SDK: interstitial kinds.
package com.baidu.mobads.sdk.api;

public enum AdSize {
    InterstitialForVideoBeforePlay,
    InterstitialForVideoPausePlay
}
