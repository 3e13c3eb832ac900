/*
 * Success half of the listener pair for the location-settings check. It takes the activity in its
 * constructor, as LocationSettingsFailureListener does, and the response passed to onSuccess is
 * not read.
 */
package com.cytelin.satfinder.hms;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.LocationSettingsResponse;

/**
 * Location settings allow a fix: nothing to do, onResume's requests deliver the position.
 */
public class LocationSettingsSuccessListener implements OnSuccessListener<LocationSettingsResponse> {

    public final MainActivityHMS activity;

    public LocationSettingsSuccessListener(MainActivityHMS activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LocationSettingsResponse response) {
    }
}
