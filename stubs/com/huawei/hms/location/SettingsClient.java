// Stand-in for Huawei HMS Location Kit (com.huawei.hms.location.SettingsClient): not the real
// library. The settings check succeeds when Android's GPS provider is enabled and fails otherwise.
package com.huawei.hms.location;

import android.content.Context;
import android.location.LocationManager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

public class SettingsClient {

    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        TaskCompletionSource<LocationSettingsResponse> source = new TaskCompletionSource<>();
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            source.setResult(new LocationSettingsResponse());
        } else {
            // A plain Exception comes back, so a caller cannot offer the settings dialog that the
            // real client's resolvable failure allows; the request's contents are not read either.
            source.setException(new Exception("GPS location provider is disabled"));
        }
        return source.getTask();
    }
}
