/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), not the real SDK:
 * TEST-ONLY hook, not part of the real SDK. The app never calls failNextLoad; a test calls it
 * to make the next ad load (banner or interstitial) fail with the given code, e.g. 3 (no fill).
 */
package com.google.android.gms.ads;

public final class AdsTestHook {

    private static Integer nextLoadErrorCode;

    private AdsTestHook() {
    }

    /** Test-only: the next load fails with this code; later loads succeed again. */
    public static synchronized void failNextLoad(int errorCode) {
        nextLoadErrorCode = errorCode;
    }

    /** Stand-in plumbing used by the loads: the error set by failNextLoad, once, or null. */
    public static synchronized LoadAdError takeNextLoadError() {
        if (nextLoadErrorCode == null) {
            return null;
        }
        LoadAdError error = new LoadAdError(nextLoadErrorCode, "Stand-in load failure", AdError.DOMAIN);
        nextLoadErrorCode = null;
        return error;
    }
}
