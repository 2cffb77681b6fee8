/*
 * Builds scene-server URLs and the base request parameters from RoxSdk's global config.
 */
package com.prirato.base.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.prirato.sdk.core.base.RoxSdk;

import java.util.HashMap;

public class CommonHelper {

    /** The scene server's address + path, or "" when the SDK has no address. */
    public static String serverUrl(String path) {
        RoxSdk.GlobalConfig config = RoxSdk.getInstance().globalConfig;
        // Before RoxSdk.init, or when the server address is empty, callers get "" instead of a
        // URL; IntStat checks for this and skips its post.
        if (config == null || TextUtils.isEmpty(config.serverUrl)) {
            return "";
        }
        return config.serverUrl + path;
    }

    public static String getROXHostUrl(Context context) {
        return serverUrl("/v1/scene/config");
    }

    public static HashMap<String, Object> generateBaseParams(Context context) {
        RoxSdk.GlobalConfig config = RoxSdk.getInstance().globalConfig;
        HashMap<String, Object> params = new HashMap<>();
        // Before init the map still builds, with app_id "", next to the package name, "android"
        // and the SDK level stored as an Integer.
        params.put("app_id", config == null ? "" : config.appId);
        params.put("package_name", context.getPackageName());
        params.put("os", "android");
        params.put("os_version", Build.VERSION.SDK_INT);
        return params;
    }
}
