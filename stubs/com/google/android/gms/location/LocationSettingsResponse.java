/*
 * Stand-in for Google Play services location's LocationSettingsResponse, not the real library: the
 * stand-in SettingsClient's answer when Android's GPS provider is enabled.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
