/*
 * Stand-in for Google Play services location's SettingsClient, not the real library: the settings
 * are satisfied when Android's GPS provider is enabled. When it is disabled the task fails with a
 * ResolvableApiException (RESOLUTION_REQUIRED) whose resolution opens the system location
 * settings; when the device has no GPS provider it fails with an ApiException
 * (SETTINGS_CHANGE_UNAVAILABLE). ApiException, ResolvableApiException, Status and the Tasks are the
 * real play-services-basement and -tasks ones.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The system location settings screen sets no result, so the caller sees a canceled
            // resolution even when GPS gets turned on; the real settings dialog reports OK then.
            PendingIntent resolution = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            return Tasks.forException(new ResolvableApiException(
                    new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, resolution)));
        }
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
