package satellites;

import com.cytelin.satfinder.R;

/**
 * View ids passed to findViewById. Changing a value points every lookup at a different view, and
 * findViewById returns null when the id is not in the inflated layout. The fields are static and
 * not final, so a reassignment affects all later lookups.
 */
public abstract class ViewIds {
    public static int viewId7f090114 = 2131296532;
    public static int viewId7f09023f = 2131296831;
    public static int viewId7f090121 = 2131296545;
    public static int viewId7f09024b = 2131296843;
    public static int viewId7f090124 = 2131296548;
    public static int viewId7f09026b = 2131296875;
    public static int viewId7f09013c = 2131296572;
    public static int viewId7f09026f = 2131296879;
    public static int viewId7f090140 = 2131296576;
    public static int viewId7f090296 = 2131296918;
    public static int viewId7f090145 = 2131296581;
    public static int viewId7f090299 = 2131296921;
    public static int viewId7f090154 = 2131296596;
    public static int viewId7f0902ad = 2131296941;
    public static int viewId7f090158 = 2131296600;
    public static int viewId7f0902b3 = 2131296947;
    public static int viewId7f090161 = 2131296609;
    public static int viewId7f0902b4 = 2131296948;
    public static int viewId7f090165 = 2131296613;
    public static int viewId7f0902b9 = 2131296953;
    public static int viewId7f090167 = 2131296615;
    public static int viewId7f0902bc = 2131296956;
    public static int viewId7f090168 = 2131296616;
    public static int viewId7f0902c0 = 2131296960;
    public static int viewId7f09016a = 2131296618;
    public static int viewId7f0902c5 = 2131296965;
    public static int viewId7f09016d = 2131296621;
    public static int viewId7f0902d3 = 2131296979;
    public static int viewId7f09016e = 2131296622;
    public static int viewId7f0902d6 = 2131296982;
    public static int viewId7f090170 = 2131296624;
    public static int viewId7f0902dd = 2131296989;
    /**
     * SatelliteViewHolder finds the satellite name TextView with this id; it must exist in
     * satelliteLayout.
     */
    public static int nameView = 2131296687;
    public static int viewId7f0902e0 = 2131296992;
    public static int viewId7f0901b0 = 2131296688;
    public static int viewId7f0901b3 = 2131296691;
    public static int viewId7f0901b4 = 2131296692;
    public static int viewId7f0901b5 = 2131296693;
    public static int viewId7f0901b6 = 2131296694;
    public static int viewId7f0901b8 = 2131296696;
    public static int viewId7f0901b9 = 2131296697;
    public static int viewId7f0901ba = 2131296698;
    public static int viewId7f0901bc = 2131296700;
    public static int viewId7f090010 = 2131296272;
    public static int viewId7f0901be = 2131296702;
    public static int viewId7f090046 = 2131296326;
    public static int viewId7f0901bf = 2131296703;
    public static int viewId7f090047 = 2131296327;
    public static int viewId7f0901c0 = 2131296704;
    public static int viewId7f090052 = 2131296338;
    public static int viewId7f0901cb = 2131296715;
    public static int viewId7f090053 = 2131296339;
    public static int viewId7f0901d9 = 2131296729;
    public static int viewId7f090054 = 2131296340;
    /**
     * SatelliteViewHolder finds the position TextView with this id; it must exist in
     * satelliteLayout.
     */
    public static int positionView = 2131296765;
    public static int viewId7f090055 = 2131296341;
    public static int viewId7f090200 = 2131296768;
    public static int viewId7f09006e = 2131296366;
    public static int viewId7f090206 = 2131296774;
    public static int viewId7f090085 = 2131296389;
    public static int viewId7f090209 = 2131296777;
    public static int viewId7f09008a = 2131296394;
    public static int viewId7f09020a = 2131296778;
    public static int viewId7f090093 = 2131296403;
    public static int viewId7f09020c = 2131296780;
    public static int viewId7f090094 = 2131296404;
    public static int viewId7f09020f = 2131296783;
    public static int viewId7f090095 = 2131296405;
    public static int viewId7f090214 = 2131296788;
    public static int viewId7f090096 = 2131296406;
    public static int viewId7f090216 = 2131296790;
    public static int viewId7f090097 = 2131296407;
    public static int viewId7f090219 = 2131296793;
    public static int viewId7f09009c = 2131296412;
    public static int viewId7f09021b = 2131296795;
    public static int viewId7f0900a3 = 2131296419;
    public static int viewId7f09021c = 2131296796;
    public static int viewId7f0900a4 = 2131296420;
    public static int viewId7f09021d = 2131296797;
    public static int viewId7f0900a5 = 2131296421;
    public static int viewId7f09021e = 2131296798;
    public static int viewId7f0900a6 = 2131296422;
    public static int viewId7f09021f = 2131296799;
    public static int viewId7f0900a7 = 2131296423;
    public static int viewId7f090220 = 2131296800;
    public static int viewId7f0900a8 = 2131296424;
    public static int viewId7f090221 = 2131296801;
    public static int viewId7f0900ae = 2131296430;
    public static int viewId7f09022c = 2131296812;
    public static int viewId7f0900c5 = 2131296453;
    public static int viewId7f090239 = 2131296825;
    public static int viewId7f0900e2 = 2131296482;
    public static int viewId7f09023b = 2131296827;
    public static int viewId7f0900f4 = 2131296500;
    public static int viewId7f09023e = 2131296830;
    // Satellite picking: SelectSatellite, its lists, add/edit and import.
    public static int satelliteFragmentContainer = R.id.satelliteFragmentContainer;
    public static int select_location_mode = R.id.select_location_mode;
    public static int h0 = R.id.satelliteList;
    public static int w0 = R.id.searchBox;
    public static int I = R.id.premiumBanner;
    public static int e = R.id.addButton;
    public static int r0 = R.id.importItem;
    public static int q0 = R.id.exportItem;
    public static int x = R.id.clearSwitch;
    public static int i = R.id.cancelButton;
    public static int D = R.id.importButton;
    public static int y0 = R.id.pickButton;
    public static int z0 = R.id.fileNameView;
    public static int saveButton = R.id.saveButton;
    public static int signControl = R.id.signControl;
    public static int nameEditText = R.id.nameEditText;
    public static int positionEditText = R.id.positionEditText;
    public static int titleView = R.id.titleView;
    // Map tab, AR tab and location picker
    public static int degreesText = R.id.degreesText;
    public static int sensorFeedback = R.id.sensorFeedback;
    public static int map = R.id.map;
    public static int compassImage = R.id.compassImage;
    public static int centerImage = R.id.centerImage;
    public static int satelliteImage = R.id.satelliteImage;
    public static int texture_view = R.id.texture_view;
    public static int target_hit_image = R.id.target_hit_image;
    public static int arrow_up_image = R.id.arrow_up_image;
    public static int arrow_down_image = R.id.arrow_down_image;
    public static int arrow_right_image = R.id.arrow_right_image;
    public static int arrow_left_image = R.id.arrow_left_image;
    public static int satellite_name_text = R.id.satellite_name_text;
    public static int location_text = R.id.location_text;
    public static int azimuth_text = R.id.azimuth_text;
    public static int pitch_text = R.id.pitch_text;
    public static int permission_text = R.id.permission_text;
    public static int mapContainer = R.id.mapContainer;
    public static int et_places_search = R.id.et_places_search;
    public static int bt_locate = R.id.bt_locate;
    // Settings tab and its pages: settings, sensors, help, quick help, channels.
    public static int settings_satellite_position = R.id.settings_satellite_position;
    public static int settings_select_satellite = R.id.settings_select_satellite;
    public static int settings_select_location = R.id.settings_select_location;
    public static int settings_location = R.id.settings_location;
    public static int settings_auto_rotate_map = R.id.settings_auto_rotate_map;
    public static int settings_navigate_sensors_category = R.id.settings_navigate_sensors_category;
    public static int settings_navigate_tutorial_category = R.id.settings_navigate_tutorial_category;
    public static int settings_navigate_units_category = R.id.settings_navigate_units_category;
    public static int settings_satellite_position_label = R.id.settings_satellite_position_label;
    public static int settings_location_label = R.id.settings_location_label;
    public static int settings_category_settings = R.id.settings_category_settings;
    public static int settings_category_about = R.id.settings_category_about;
    public static int settings_category_navigate_category = R.id.settings_category_navigate_category;
    public static int version_text = R.id.version_text;
    public static int fragment_sensors = R.id.fragment_sensors;
    public static int fragment_tutorial = R.id.fragment_tutorial;
    public static int fragment_navigate = R.id.fragment_navigate;
    public static int fragment_units = R.id.fragment_units;
    public static int fragment_about = R.id.fragment_about;
    public static int accelerometer_status = R.id.accelerometer_status;
    public static int compass_status = R.id.compass_status;
    public static int gyroscope_status = R.id.gyroscope_status;
    public static int sensor_available_warning = R.id.sensor_available_warning;
    public static int sensor_unavailable_text = R.id.sensor_unavailable_text;
    public static int use_gyro_check_box = R.id.use_gyro_check_box;
    public static int use_compass_check_box = R.id.use_compass_check_box;
    public static int sensor_accuracy_warning = R.id.sensor_accuracy_warning;
    public static int current_heading_text = R.id.current_heading_text;
    public static int lpf_seekbar = R.id.lpf_seekbar;
    public static int lpf_seekbar_label = R.id.lpf_seekbar_label;
    public static int help_web_view = R.id.help_web_view;
    public static int webView = R.id.webView;
    public static int closeButton = R.id.closeButton;
    public static int nav_home = R.id.nav_home;
    public static int channel_list = R.id.channel_list;
}
