package satellites;

/**
 * Semicolon-separated lists read by loadSatellitesFromRawA and loadSatellitesFromRawB.
 */
public abstract class RawIds2 {
    public static int satellitesA = 2131886082;
    public static int satellitesB = 2131886083;
}
