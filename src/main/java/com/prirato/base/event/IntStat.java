/*
 * Sends analytics events to the scene server as JSON POSTs with no listener, so a failure shows up
 * only in JsonRequestHelper's log.
 */
package com.prirato.base.event;

import android.text.TextUtils;

import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.sdk.core.base.RoxSdk;

import org.json.JSONObject;

import java.util.HashMap;

public class IntStat {

    /** Posts the event to the scene server's events endpoint; nobody waits for the answer. */
    public static void reportEvent(int id, String name, String category, HashMap<String, Object> params) {
        String url = CommonHelper.serverUrl("/v1/events");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, Object> event = new HashMap<>();
        // This line is reached only when serverUrl returned a URL, which requires a non-null
        // globalConfig.
        event.put("app_id", RoxSdk.getInstance().globalConfig.appId);
        event.put("id", id);
        event.put("name", name);
        event.put("category", category);
        // params is nested as a JSON object rather than a string.
        event.put("params", new JSONObject(params));
        JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), new JSONObject(event).toString(), null);
    }
}
