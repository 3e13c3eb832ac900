/*
 * Holds one global, reassignable ad unit ID string.
 */
package satellites;

public abstract class AdUnitIds {
    public static String adUnitId = "YOUR_AD_UNIT_ID";
}
