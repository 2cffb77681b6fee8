/*
 * Callback reporting whether entering succeeded, with a message.
 */
package com.prirato.sdk.core.base;

public interface EnterCallback {
    void status(boolean success, String msg);
}
