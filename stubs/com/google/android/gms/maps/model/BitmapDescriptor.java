/*
 * Stand-in for the Google Maps SDK's BitmapDescriptor, not the real library: names the drawable a
 * marker would be drawn with; the stand-in map draws nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
