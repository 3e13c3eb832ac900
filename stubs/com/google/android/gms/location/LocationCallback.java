/*
 * Stand-in for Google Play services location's LocationCallback, not the real library: called by
 * the stand-in FusedLocationProviderClient with each GPS fix from Android's LocationManager.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
