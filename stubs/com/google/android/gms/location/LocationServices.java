/*
 * Stand-in for Google Play services location (com.google.android.gms.location), not the real
 * library: the clients it hands out work over Android's own LocationManager and its GPS provider.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
