// Stand-in for Huawei HMS Location Kit (com.huawei.hms.location.LocationResult): not the real
// library. Holds the locations of one update; the last one is the newest.
package com.huawei.hms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationResult {

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(new ArrayList<>(locations));
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
