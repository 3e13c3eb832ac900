/*
 * Failure callback for the last-location task. The exception is ignored, and positionText gets the
 * same no-GPS text that the settings and update failure listeners set.
 */
package com.cytelin.satfinder.hms;

import com.cytelin.satfinder.R;
import com.huawei.hmf.tasks.OnFailureListener;

/**
 * The last location could not be read (no location permission): the position line says there is
 * no GPS.
 */
public class LastLocationFailureListener implements OnFailureListener {

    public final MainActivityHMS activity;

    public LastLocationFailureListener(MainActivityHMS activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        activity.positionText.setText(R.string.noGPS);
    }
}
