/*
 * Stand-in for Google Play services location's LocationSettingsStatusCodes, not the real library:
 * RESOLUTION_REQUIRED (6) and the other common codes come from the real play-services-basement
 * CommonStatusCodes.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
