/*
 * Callbacks for interactive progress: the initial state, per-task status reported by the H5 page,
 * and per-task server updates.
 */
package com.prirato.sdk.core.interactive;

public interface InterActiveListener {
    void initialized(boolean success, InterActiveInfo info);

    void updateStatusFormH5(int taskId, boolean completed, int currentNumber);

    void updateFromServer(int taskId, boolean success, InterActiveInfo info);
}
