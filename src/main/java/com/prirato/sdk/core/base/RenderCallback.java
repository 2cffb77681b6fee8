/*
 * Callback reporting a render outcome: success flag, code and message.
 */
package com.prirato.sdk.core.base;

public interface RenderCallback {
    void status(boolean success, int code, String msg);
}
