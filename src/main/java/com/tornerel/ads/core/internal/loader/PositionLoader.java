/*
 * Looks up where an ad unit's ads go; the callback gets a ClientPosition or onNoPosition.
 */
package com.tornerel.ads.core.internal.loader;

import com.tornerel.ads.core.api.stream.ClientPosition;

public interface PositionLoader {
    void loadPosition(String adUnitId, Callback callback);

    interface Callback {
        void onPosition(ClientPosition position);

        void onNoPosition();
    }
}
