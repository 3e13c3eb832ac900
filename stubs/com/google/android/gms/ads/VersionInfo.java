/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), not the real SDK:
 * the stand-in's version, printed as major.minor.micro (0.0.0, as it is no SDK release).
 */
package com.google.android.gms.ads;

import java.util.Locale;

public class VersionInfo {
    private final int majorVersion;
    private final int minorVersion;
    private final int microVersion;

    public VersionInfo(int majorVersion, int minorVersion, int microVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.microVersion = microVersion;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%d.%d.%d", majorVersion, minorVersion, microVersion);
    }
}
