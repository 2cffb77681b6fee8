/*
 * Reads a Baidu line item's server extras and maps Baidu error codes to AdErrors. Each getter
 * copes with a null extras map and with a missing key.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.AdService;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Map;

/**
 * Baidu SDK init and what a Baidu line item's server extras say.
 */
public class BaiduHelper {
    private static final String TAG = "BaiduHelper";
    // server extras keys
    private static final String APP_ID = "app_id";
    private static final String AD_PLACE_ID = "ad_place_id";
    private static final String USE_ECPM_LEVEL = "use_ecpm_level";
    private static final String FEED_LIST_MODE = "feed_list_mode";

    public static void init(Context context, String appId) {
        // A null or empty app id skips init, with a log entry.
        if (TextUtils.isEmpty(appId)) {
            LogUtil.e(TAG, "init: no app id in server extras");
            return;
        }
        AdService.init(appId);
    }

    public static String getAppId(Map<String, String> extras) {
        return get(extras, APP_ID);
    }

    public static String getAdPlaceId(Map<String, String> extras) {
        return get(extras, AD_PLACE_ID);
    }

    public static boolean useEcpmLevel(Map<String, String> extras) {
        // true only for the text "true" in any letter case; a missing key gives false.
        return Boolean.parseBoolean(get(extras, USE_ECPM_LEVEL));
    }

    public static int getFeedListMode(Map<String, String> extras) {
        try {
            // parseInt(null) also throws NumberFormatException, so a missing or non-numeric mode
            // gives 0.
            return Integer.parseInt(get(extras, FEED_LIST_MODE));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static AdError getInvalidEcpmLevelError(String level) {
        return AdError.INTERNAL_ERROR().appendError("Invalid eCPM level: " + level);
    }

    public static AdError getAdError(int code, String msg) {
        // No ad maps to NO_FILL, not initialized maps to INVALID_REQUEST and any other code maps
        // to INTERNAL_ERROR; Baidu's code and message are appended.
        AdError error = code == AdService.ERROR_NO_AD ? AdError.NO_FILL()
                : code == AdService.ERROR_NOT_INIT ? AdError.INVALID_REQUEST() : AdError.INTERNAL_ERROR();
        return error.appendError(code, msg);
    }

    public static int getDownloadAppConfirmPolicy() {
        return RequestParameters.DOWNLOAD_CONFIRM_ON_MOBILE;
    }

    private static String get(Map<String, String> extras, String key) {
        return extras != null ? extras.get(key) : null;
    }
}
