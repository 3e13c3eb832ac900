/*
 * String resource IDs held as public static int fields, so other classes can refer to strings by
 * name. The first block holds fixed integer literals whose names end in a hex-style suffix; these
 * keep their written values regardless of what the build's R class assigns. The second block reads
 * each value from R.string when this class is initialised, so those fields follow the generated
 * IDs. None of the fields is final, so code anywhere can reassign one, and every later read
 * returns the reassigned value.
 */
package satellites;

import com.cytelin.satfinder.R;

public abstract class StringIds {
    /**
     * The literal block runs from here to string7f13016d, and each field's value is written out as
     * a number.
     */
    public static int string7f13002c = 2131951660;
    public static int string7f130069 = 2131951721;
    public static int string7f13006a = 2131951722;
    public static int string7f130073 = 2131951731;
    public static int string7f13008a = 2131951754;
    public static int string7f13008f = 2131951759;
    public static int string7f1300a2 = 2131951778;
    public static int string7f1300a4 = 2131951780;
    public static int string7f130109 = 2131951881;
    public static int string7f13010d = 2131951885;
    public static int string7f13013c = 2131951932;
    public static int string7f13013f = 2131951935;
    public static int string7f130144 = 2131951940;
    public static int string7f13014b = 2131951947;
    public static int string7f130158 = 2131951960;
    public static int string7f13015b = 2131951963;
    public static int string7f13016a = 2131951978;
    public static int string7f13016c = 2131951980;
    public static int string7f13016d = 2131951981;
    /**
     * From here to the end of the class, each field mirrors the R.string entry of the same or a
     * similar name.
     */
    public static int satelliteErrorTitle = R.string.satelliteErrorTitle;
    public static int exportSavedTo = R.string.exportSavedTo;
    public static int importChooserTitle = R.string.importChooserTitle;
    public static int editTitle = R.string.editTitle;
    public static int editButtonLabel = R.string.editButtonLabel;
    public static int user_marker = R.string.user_marker;
    public static int satellite_marker = R.string.satellite_marker;
    public static int azimuth_label = R.string.azimuth_label;
    public static int elevation_label = R.string.elevation_label;
    public static int selected_location = R.string.selected_location;
    public static int address_not_found = R.string.address_not_found;
    public static int locationSource = R.string.locationSource;
    public static int manualInput = R.string.manualInput;
    public static int noLocationAvailable = R.string.noLocationAvailable;
    public static int noGPS = R.string.noGPS;
    public static int declination = R.string.declination;
    public static int no_order_id = R.string.no_order_id;
    public static int price_label = R.string.price_label;
    public static int price_period = R.string.price_period;
    public static int location_gps = R.string.location_gps;
    public static int location_manual = R.string.location_manual;
    public static int use_low_pass_filter = R.string.use_low_pass_filter;
}
