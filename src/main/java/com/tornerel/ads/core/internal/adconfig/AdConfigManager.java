/*
 * Fetches an ad unit's config from the ad server. loadAdUnitConfig builds a JSON body from the
 * unit id plus the common fields, takes the base URL from SdkCore's ServerConfig and posts the
 * body through HttpClient. Each path ends in exactly one listener call, with either an
 * AdUnitConfig or null and a code, so a caller such as AdInstance finishes its load either way.
 */
package com.tornerel.ads.core.internal.adconfig;

import android.content.Context;
import android.os.Build;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.internal.adconfig.http.HttpClient;
import com.tornerel.ads.core.internal.adconfig.model.AdUnitConfig;
import com.tornerel.ads.core.internal.adconfig.model.ServerConfig;
import com.tornerel.ads.core.internal.adcore.SdkCore;
import com.tornerel.ads.core.internal.utils.CodecUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Locale;

/** Ad unit configs from the ad server. */
public class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    public interface AdUnitListener {
        /** adUnitConfig null on failure, with the code and message of the failure. */
        void onResult(AdUnitConfig adUnitConfig, int code, String message, String desc);
    }

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public void loadAdUnitConfig(Context context, String adUnitId, final AdUnitListener listener) {
        final byte[] body;
        try {
            JSONObject json = new JSONObject().put("adUnitId", adUnitId);
            addCommonFields(context, json);
            body = CodecUtil.toBytes(json.toString(), "UTF-8");
        } catch (JSONException e) {
            // A body that can't be built is reported synchronously, before any request, with code
            // -1 and the unit id as desc.
            listener.onResult(null, -1, e.toString(), adUnitId);
            return;
        }
        ((SdkCore) TorneRelAds.getDefault()).getGlobal(global -> {
            // The base URL always ends with '/', so the path can be appended directly.
            final String url = ((ServerConfig) global).getBaseUrl() + "v3/adunit/config";
            // 15-second connect and read timeouts; the callback methods below run on the main
            // thread.
            HttpClient.post(url, Collections.singletonMap("Content-Type", "application/json"), body, 15,
                    new HttpClient.Callback() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject resp = new JSONObject(data);
                        // optInt gives 0 when the reply has no code, and 0 is handled as a
                        // failure.
                        int code = resp.optInt("code");
                        if (code == 200) {
                            listener.onResult(new AdUnitConfig(resp.getJSONObject("data")), code, "", "");
                        } else {
                            listener.onResult(null, code, resp.optString("msg"), resp.optString("desc"));
                        }
                    } catch (JSONException e) {
                        // Either the reply could not be parsed or a 200 reply had no data object;
                        // the listener gets code -1 with the raw reply as desc.
                        listener.onResult(null, -1, e.toString(), data);
                    }
                }

                @Override
                public void onFail(int code) {
                    // The code is the HTTP status, or -1 when no answer came; desc carries the
                    // URL.
                    listener.onResult(null, code, "request failed", url);
                }
            });
        });
    }

    /** The fields every request to the ad server carries. */
    public static void addCommonFields(Context context, JSONObject json) throws JSONException {
        // ts is the wall-clock time of the call in milliseconds, so every request body differs.
        json.put("appId", TorneRelAds.getDefault().getAppId())
                .put("pkg", context.getPackageName())
                .put("os", "android")
                .put("osVersion", Build.VERSION.SDK_INT)
                .put("model", Build.MODEL)
                .put("lang", Locale.getDefault().toString())
                .put("ts", System.currentTimeMillis());
    }
}
