/*
 * Looks up an ad unit's configuration and reports its insertion positions. The callback gets
 * onPosition with the configured ClientPosition, or onNoPosition when the config or its position
 * is missing.
 */
package com.tornerel.ads.core.internal.loader;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.stream.ClientPosition;
import com.tornerel.ads.core.internal.adconfig.AdConfigManager;
import com.tornerel.ads.core.internal.adconfig.model.AdUnitConfig;

public class PositionFetcher implements PositionLoader {

    @Override
    public void loadPosition(String adUnitId, Callback callback) {
        // The lookup uses the SDK default context, not one passed in by the caller.
        AdConfigManager.getInstance().loadAdUnitConfig(TorneRelAds.getDefault().getContext(), adUnitId, new AdConfigManager.AdUnitListener() {
            @Override
            public void onResult(AdUnitConfig adUnitConfig, int code, String message, String desc) {
                // The result code, message and description are ignored. Any failure shows up only
                // as a null config and leads to onNoPosition.
                if (adUnitConfig != null) {
                    ClientPosition position = adUnitConfig.getPosition();
                    if (position != null) {
                        callback.onPosition(position);
                    } else {
                        callback.onNoPosition();
                    }
                } else {
                    callback.onNoPosition();
                }
            }
        });
    }
}
