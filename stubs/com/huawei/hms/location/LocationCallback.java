// Stand-in for Huawei HMS Location Kit (com.huawei.hms.location.LocationCallback): not the real
// library. Subclasses receive each location update.
package com.huawei.hms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
