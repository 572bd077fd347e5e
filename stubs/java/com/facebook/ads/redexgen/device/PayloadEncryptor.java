// Stand-in for the Audience Network SDK's payload encryption. It does not encrypt: it hands back
// the text Base64-encoded, so a report stays readable on this build.
package com.facebook.ads.redexgen.device;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class PayloadEncryptor {
    public final String key;

    public PayloadEncryptor(String key) {
        this.key = key;
    }

    public String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
