/*
 * Stand-in for the Google Maps SDK's CameraUpdate, not the real library: it stands in for the map
 * renderer's camera move, and turns the map's current camera into the new one.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;

    /** A move to the whole camera position. */
    CameraUpdate(CameraPosition position) {
        this.position = position;
        this.target = null;
        this.zoom = 0f;
    }

    /** A move of target and zoom only; tilt and bearing stay. */
    CameraUpdate(LatLng target, float zoom) {
        this.position = null;
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        return new CameraPosition(target, zoom, current.tilt, current.bearing);
    }
}
