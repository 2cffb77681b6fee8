/*
 * The SDK core that AdConfigManager casts TorneRelAds.getDefault() to. It keeps the app context,
 * the app id and a ServerConfig built from the base URL, and it holds the global network configs.
 * getGlobal hands the ServerConfig to its listener synchronously.
 */
package com.tornerel.ads.core.internal.adcore;

import android.content.Context;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.internal.adconfig.model.ServerConfig;

public class SdkCore extends TorneRelAds {
    public interface GetGlobalListener {
        void onGlobal(Object global);
    }

    private final Context context;
    private final String appId;
    private final ServerConfig serverConfig;
    /**
     * Volatile so that a value set on one thread is seen by readers on others.
     */
    private volatile NetworkConfigs globalNetworkConfigs;

    public SdkCore(Context context, String appId, String baseUrl) {
        this.context = context;
        this.appId = appId;
        serverConfig = new ServerConfig(baseUrl);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    /** Hands the global config (the ServerConfig). */
    public void getGlobal(GetGlobalListener listener) {
        listener.onGlobal(serverConfig);
    }

    public NetworkConfigs getGlobalNetworkConfigs() {
        return globalNetworkConfigs;
    }

    @Override
    public void setGlobalNetworkConfigs(NetworkConfigs networkConfigs) {
        globalNetworkConfigs = networkConfigs;
    }
}
