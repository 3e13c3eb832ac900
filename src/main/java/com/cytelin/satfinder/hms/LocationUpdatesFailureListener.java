/*
 * Failure callback for the request that starts location updates. The exception is ignored, and
 * positionText gets the no-GPS text shared with the other failure listeners.
 */
package com.cytelin.satfinder.hms;

import com.cytelin.satfinder.R;
import com.huawei.hmf.tasks.OnFailureListener;

/**
 * Location updates could not start (no location permission): the position line says there is no
 * GPS.
 */
public class LocationUpdatesFailureListener implements OnFailureListener {

    public final MainActivityHMS activity;

    public LocationUpdatesFailureListener(MainActivityHMS activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        activity.positionText.setText(R.string.noGPS);
    }
}
