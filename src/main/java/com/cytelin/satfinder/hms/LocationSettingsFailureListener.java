/*
 * Failure callback for the location-settings check. It ignores the exception and puts the no-GPS
 * text in positionText, as the two other failure listeners do.
 */
package com.cytelin.satfinder.hms;

import com.cytelin.satfinder.R;
import com.huawei.hmf.tasks.OnFailureListener;

/**
 * Location is off: the position line says there is no GPS.
 */
public class LocationSettingsFailureListener implements OnFailureListener {

    public final MainActivityHMS activity;

    public LocationSettingsFailureListener(MainActivityHMS activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        activity.positionText.setText(R.string.noGPS);
    }
}
