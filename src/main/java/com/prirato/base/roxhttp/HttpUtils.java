/*
 * Builds headers that ask for JSON, and GET URLs with query parameters; each call returns a new
 * map, so callers may add to it.
 */
package com.prirato.base.roxhttp;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    public static HashMap<String, String> generatePriraToHeader() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Accept", "application/json");
        return header;
    }

    public static HashMap<String, String> generatePriraToPostHeader() {
        HashMap<String, String> header = generatePriraToHeader();
        // The POST header is the base header plus a UTF-8 JSON content type, which matches the
        // bytes JsonRequestHelper writes.
        header.put("Content-Type", "application/json; charset=utf-8");
        return header;
    }

    /** url with the params as its query; it adds nothing to header. */
    public static String generateGetUrl(String url, HashMap<String, String> header, HashMap<String, Object> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value goes through String.valueOf, so null becomes the text "null";
            // appendQueryParameter percent-encodes both keys and values.
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }
}
