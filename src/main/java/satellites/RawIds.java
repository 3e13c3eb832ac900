/*
 * Resource IDs for raw files and string arrays. SatelliteCalculator opens the raw resources
 * satellitesA and satellitesB by these IDs.
 */
package satellites;

import com.cytelin.satfinder.R;

public abstract class RawIds {
    public static int raw7f030008 = 2130903048;
    public static int raw7f030009 = 2130903049;
    public static int channel_names = R.array.channel_names;
    public static int channel_urls = R.array.channel_urls;
    public static int satellitesA = 2131886082;
    public static int satellitesB = 2131886083;
}
