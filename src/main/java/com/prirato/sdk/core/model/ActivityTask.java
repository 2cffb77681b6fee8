/*
 * One task of an activity; RewardDispatcher matches tasks by id when claiming.
 */
package com.prirato.sdk.core.model;

public class ActivityTask {
    public int type;
    public int id;
}
