// Stand-in for Huawei HMS Location Kit (com.huawei.hms.location.LocationSettingsResponse): not the
// real library. The successful answer of SettingsClient.checkLocationSettings.
package com.huawei.hms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
