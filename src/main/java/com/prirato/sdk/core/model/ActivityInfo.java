/*
 * Plain data for one activity: its id, page url, start and end times, its tasks and interactive
 * flags.
 */
package com.prirato.sdk.core.model;

import java.util.ArrayList;

public class ActivityInfo {
    public String id;
    public String url;
    /** "yyyy-MM-dd HH:mm:ss" */
    public String startTime;
    public String endTime;
    /**
     * Starts as an empty list, never null, so loops over it need no null check.
     */
    public ArrayList<ActivityTask> tasks = new ArrayList<>();
    public boolean interActive;
    public String interActiveName;
}
