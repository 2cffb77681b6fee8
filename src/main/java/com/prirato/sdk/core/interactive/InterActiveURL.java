/*
 * Builds each interactive endpoint by passing a fixed path to CommonHelper.serverUrl. None of the
 * methods reads its context argument. Profile, sign condition, task fetch and task submit each map
 * to exactly one path.
 */
package com.prirato.sdk.core.interactive;

import android.content.Context;

import static com.prirato.base.core.CommonHelper.serverUrl;

/** Each URL is "" when the SDK has no server address. */
public class InterActiveURL {
    public static String getAppProfileUrl(Context context) {
        return serverUrl("/v1/interactive/profile");
    }

    public static String getSignCondition(Context context) {
        return serverUrl("/v1/activity/condition");
    }

    public static String getFetchDailyTaskUrl(Context context) {
        return serverUrl("/v1/interactive/tasks");
    }

    public static String getUpdateDailyTaskUrl(Context context) {
        return serverUrl("/v1/interactive/submit");
    }
}
