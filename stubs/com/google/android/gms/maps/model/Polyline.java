/*
 * Stand-in for the Google Maps SDK's Polyline, not the real library: a line kept in the stand-in
 * map's list (nothing is drawn). The constructor is the stand-in's own, used by
 * GoogleMap.addPolyline.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
