/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), not the real SDK:
 * the status given to OnInitializationCompleteListener; the stand-in has no adapters to
 * report, and the app reads nothing from it.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
