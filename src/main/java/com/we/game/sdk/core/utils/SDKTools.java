/*
 * Reads a named asset as UTF-8 text and turns it into an ApplicationBean. Reading and parsing are
 * split so that each failure is logged at its own level and reaches the caller as null instead of
 * an exception.
 */
package com.we.game.sdk.core.utils;

import android.content.Context;

import com.we.game.sdk.core.data.ApplicationBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SDKTools {

    private static final String TAG = "SDKTools";

    /**
     * Reads the JSON asset ({"applicationClassName": "..."}); null when it is missing or not JSON.
     */
    public static ApplicationBean getAssetPropConfig(Context context, String assetName) {
        String text = getAssetConfigs(context, assetName);
        if (text == null) {
            return null;
        }
        try {
            // A valid JSON object without the applicationClassName key still yields a bean,
            // because optString falls back to a default instead of throwing.
            return new ApplicationBean(new JSONObject(text).optString("applicationClassName"));
        } catch (JSONException e) {
            LogUtil.e(TAG, "bad " + assetName + " : " + e);
            return null;
        }
    }

    /**
     * The asset's text (UTF-8), or null when it cannot be read.
     */
    public static String getAssetConfigs(Context context, String assetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // The loop stops when read returns -1 at end of stream; any non-positive count
                // ends it.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                // Closing in finally releases the asset stream even when reading or decoding
                // throws; a failing close is caught by the IOException handler below as well.
                in.close();
            }
        } catch (IOException e) {
            LogUtil.d(TAG, "no asset " + assetName + " : " + e);
            return null;
        }
    }
}
