/*
 * Stand-in for Google Play services location's LocationRequest, not the real library: only the
 * interval is used (as the GPS provider's minimum time between fixes); every priority is served
 * by Android's GPS provider.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    // The real library's defaults for a request built with the no-argument constructor.
    private long intervalMillis = 3600000L;
    private int priority = 102;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        intervalMillis = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }
}
