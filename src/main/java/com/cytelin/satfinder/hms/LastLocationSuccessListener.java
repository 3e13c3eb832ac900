/*
 * Copies a non-null last location into the activity's public latitude, longitude and
 * accuracyMeters fields. It then calls updateLocationInfo, so the screen is refreshed from those
 * fields.
 */
package com.cytelin.satfinder.hms;

import android.location.Location;

import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * A last known location fills latitude, longitude and accuracy and updates the screen. Null means
 * there is no fix yet: the screen waits for the location updates.
 */
public class LastLocationSuccessListener implements OnSuccessListener<Location> {

    public final MainActivityHMS activity;

    public LastLocationSuccessListener(MainActivityHMS activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Location location) {
        // Returning early leaves the values already on the activity untouched.
        if (location == null) {
            return;
        }
        activity.latitude = location.getLatitude();
        activity.longitude = location.getLongitude();
        activity.accuracyMeters = location.getAccuracy();
        activity.updateLocationInfo();
    }
}
