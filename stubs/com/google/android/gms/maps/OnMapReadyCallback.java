/*
 * Stand-in for the Google Maps SDK (com.google.android.gms.maps), not the real library: it stands
 * in for the map renderer and draws no tiles. Called by the stand-in SupportMapFragment once its
 * view exists.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
