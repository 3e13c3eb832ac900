/*
 * Layout resource IDs held as public static int fields, so other classes can look layouts up by
 * name. Some fields are fixed integer literals that stay as written whatever IDs the R class
 * assigns in a build. The rest are read from the generated R class when this class is initialised.
 * None of the fields is final, so any code can reassign one, and later reads then see the new
 * value.
 */
package satellites;

import com.cytelin.satfinder.R;

public abstract class LayoutIds {
    /**
     * The fields from here through layout7f0c00b0 are literal IDs, and their names carry the same
     * hex-style suffix.
     */
    public static int layout7f0c001d = 2131492893;
    public static int layout7f0c0021 = 2131492897;
    public static int layout7f0c003c = 2131492924;
    public static int layout7f0c003d = 2131492925;
    public static int layout7f0c003f = 2131492927;
    public static int layout7f0c0040 = 2131492928;
    public static int layout7f0c0042 = 2131492930;
    public static int layout7f0c0043 = 2131492931;
    public static int layout7f0c0045 = 2131492933;
    public static int layout7f0c0046 = 2131492934;
    public static int layout7f0c0047 = 2131492935;
    public static int layout7f0c0049 = 2131492937;
    public static int layout7f0c004a = 2131492938;
    public static int layout7f0c004b = 2131492939;
    public static int layout7f0c00a8 = 2131493032;
    public static int layout7f0c00a9 = 2131493033;
    public static int layout7f0c00aa = 2131493034;
    /**
     * SatelliteAdapter.onCreateViewHolder inflates this layout for each row, and
     * SatelliteViewHolder looks up ViewIds.nameView and ViewIds.positionView inside it.
     */
    public static int satelliteLayout = 2131493035;
    public static int layout7f0c00af = 2131493039;
    public static int layout7f0c00b0 = 2131493040;
    /**
     * From here to the end of the class, each value comes from R.layout, so it tracks whatever ID
     * the build assigns to that layout.
     */
    public static int activity_select_satellite = R.layout.activity_select_satellite;
    public static int fragmentAddSatellite = R.layout.fragment_add_satellite;
    public static int fragment_nearby_satellites = R.layout.fragment_nearby_satellites;
    public static int fragment_satellite_list = R.layout.fragment_satellite_list;
    public static int fragment_import = R.layout.fragment_import;
    public static int fragment_map = R.layout.fragment_map;
    public static int fragment_ar = R.layout.fragment_ar;
    public static int activity_select_location = R.layout.activity_select_location;
    public static int activityMain = R.layout.activity_main;
    public static int fragment_satfinder = R.layout.fragment_satfinder;
    public static int fragment_privacy = R.layout.fragment_privacy;
    public static int fragment_remove_ads_iap = R.layout.fragment_remove_ads_iap;
    public static int fragmentProblemWithAds = R.layout.fragment_problem_with_ads;
    public static int fragment_settings = R.layout.fragment_settings;
    public static int fragment_sensors = R.layout.fragment_sensors;
    public static int fragment_help = R.layout.fragment_help;
    public static int fragment_quick_help = R.layout.fragment_quick_help;
    public static int fragment_channels = R.layout.fragment_channels;
    public static int channel_list_item = R.layout.channel_list_item;
}
