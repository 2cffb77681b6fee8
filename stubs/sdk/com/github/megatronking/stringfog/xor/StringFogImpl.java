// Stand-in for StringFog's XOR implementation: the served StringFog has no decrypt(String, String).
// It decodes nothing and hands its input back.
package com.github.megatronking.stringfog.xor;

public final class StringFogImpl {

    public String decrypt(String data, String key) {
        return data;
    }
}
