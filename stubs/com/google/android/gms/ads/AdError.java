/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), not the real SDK:
 * an error code, message and domain.
 */
package com.google.android.gms.ads;

import java.util.Locale;

public class AdError {
    static final String DOMAIN = "com.google.android.gms.ads";

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "{ \"Code\": %d, \"Message\": \"%s\", \"Domain\": \"%s\" }", code, message, domain);
    }
}
