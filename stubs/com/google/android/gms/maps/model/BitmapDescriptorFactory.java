/*
 * Stand-in for the Google Maps SDK's BitmapDescriptorFactory, not the real library: marker images
 * by drawable resource id (see BitmapDescriptor).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
