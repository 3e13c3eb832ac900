// Stand-in for Huawei HMS Location Kit (com.huawei.hms.location.LocationServices): not the real
// library. Hands out clients that work over Android's LocationManager (GPS provider).
package com.huawei.hms.location;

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
