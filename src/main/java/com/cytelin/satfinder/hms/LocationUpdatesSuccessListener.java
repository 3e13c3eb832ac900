/*
 * Success half of the listener pair for the request that starts location updates. The Void result
 * carries no data, so onSuccess has nothing to read.
 */
package com.cytelin.satfinder.hms;

import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * Location updates started: nothing to do, each update reaches the activity's LocationCallback.
 */
public class LocationUpdatesSuccessListener implements OnSuccessListener<Void> {

    public final MainActivityHMS activity;

    public LocationUpdatesSuccessListener(MainActivityHMS activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void result) {
    }
}
