/*
 * Robolectric tests for the HMS main screen, MainActivityHMS, and the screens its menu opens. A
 * shadow Geocoder answers every address lookup with one fixed address, and location permissions
 * and the GPS provider are set up before each test. Helpers build GPS locations, read view texts,
 * wait for the background address lookup and feed flat sensor readings. The tests cover where the
 * position comes from (the last known GPS location, later updates, or a manual point kept in
 * "MyPref"), the target angles, the compass, the ad consent dialog, menu navigation, the map, the
 * satellite list setting, the camera view launch, settings and the store link. Several tests write
 * shared preferences before building the activity because the screen reads them while it starts.
 */
package com.cytelin.satfinder.hms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.fragment.NearbySatelliteFragment;
import app.fragment.SatelliteListFragment;

import com.cytelin.satfinder.R;
import com.cytelin.satfinder.SelectLocation;
import com.cytelin.satfinder.SelectSatellite;
import com.cytelin.satfinder.mapSettings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityHMSTest.OneAddressGeocoder.class)
public class MainActivityHMSTest {

    /** Answers every reverse lookup with one address. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Robolectric routes Geocoder.getFromLocation here for every test in this class, whatever
         * the coordinates or maxResults. awaitAddress expects the screen to show street then
         * number on one line, and postal code then locality on the next.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setThoroughfare("Main Street");
            address.setFeatureName("5");
            address.setPostalCode("00-001");
            address.setLocality("Warsaw");
            return Collections.singletonList(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    @Before
    public void grantLocation() {
        // This runs before each test; a test that needs location refused, such as
        // withoutLocationPermissionThePositionSaysNoGps, denies it again afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // This 5 m accuracy is what the position text shows as "[± 5.0 m]".
        location.setAccuracy(5);
        // Both timestamps come from the current clocks, so the reading carries a wall-clock time
        // and an elapsed-realtime time like a real GPS location.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Idles the main looper until the background address lookup has shown its answer. */
    private static void awaitAddress(Activity activity) throws InterruptedException {
        // The lookup runs off the main thread, so the loop sleeps to let it work and idles the
        // main looper to run the UI update it posts, checking the address text each round.
        long end = SystemClock.uptimeMillis() + 5000;
        while (!text(activity, R.id.txtAddress).equals("Main Street 5") && SystemClock.uptimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Main Street 5", text(activity, R.id.txtAddress));
        assertEquals("00-001 Warsaw", text(activity, R.id.txtCity));
    }

    @Test
    public void locationFromHmsFillsPositionAnglesAndAddress() throws Exception {
        // Setting the last known location before the activity is built makes it available at
        // startup, so the first texts are filled without any location update.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(52, 21));
        MainActivityHMS activity = Robolectric.buildActivity(MainActivityHMS.class).setup().get();

        // These match the angles ARviewsTest's extras give for 19.2°E seen from 52°N 21°E. That
        // longitude is 1.8° west of the site, which puts the azimuth just past due south at
        // 182.3°.
        assertEquals("52.000000, 21.000000 [± 5.0 m]", text(activity, R.id.txtPosition));
        assertEquals("182.3°", text(activity, R.id.Azymut));
        assertEquals("30.5°", text(activity, R.id.Elewacja));
        assertEquals("1.4°", text(activity, R.id.Tilt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compassRed).getVisibility());
        awaitAddress(activity);

        // Later fixes come through the location updates.
        shadowOf(locationManager).simulateLocation(location(50, 20));
        // simulateLocation hands the new location to the registered listeners, and idling runs
        // anything they post before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(activity, R.id.txtPosition).startsWith("50.000000, 20.000000"));
    }

    @Test
    public void manualPointAndSatelliteFromTheirScreensFillTheScreen() throws Exception {
        // With useGPS false the screen takes both the point and the satellite from "MyPref". A
        // manual point carries no accuracy, so it shows as 0.0 m.
        app.getSharedPreferences("MyPref", 0).edit().putBoolean("useGPS", false)
                .putFloat("latitude_manual", 52).putFloat("longitude_manual", 21)
                .putString("satellite_name", "Hot Bird 13E").putFloat("satellite_position", 13f).commit();
        ActivityController<MainActivityHMS> controller = Robolectric.buildActivity(MainActivityHMS.class).setup();
        MainActivityHMS activity = controller.get();
        assertEquals("52.000000, 21.000000 [± 0.0 m]", text(activity, R.id.txtPosition));
        assertEquals("Hot Bird 13E", text(activity, R.id.txtSelectedSatellite));
        awaitAddress(activity);

        // SelectLocation keeps a new manual point in "MyPref" and closes without a result.
        shadowOf(activity).clickMenuItem(R.id.geocoder);
        Intent geocoder = shadowOf(activity).getNextStartedActivity();
        // Pausing, stopping, writing the preferences, delivering a cancelled result and restarting
        // mimic a round trip to SelectLocation. The new point shows only if the main screen reads
        // "MyPref" again on return, since the cancelled result carries no data.
        controller.pause().stop();
        app.getSharedPreferences("MyPref", 0).edit().putFloat("latitude_manual", 50).putFloat("longitude_manual", 20).commit();
        shadowOf(activity).receiveResult(geocoder, Activity.RESULT_CANCELED, null);
        controller.restart().start().resume();
        assertEquals("50.000000, 20.000000 [± 0.0 m]", text(activity, R.id.txtPosition));
    }

    @Test
    public void withoutLocationPermissionThePositionSaysNoGps() {
        // Background location stays granted from grantLocation; denying fine and coarse alone is
        // enough to make the screen show noGPS.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivityHMS activity = Robolectric.buildActivity(MainActivityHMS.class).setup().get();
        assertEquals(app.getString(R.string.noGPS), text(activity, R.id.txtPosition));
        // From API 30 a request that joins background location is ignored, so it is left out.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    /** Sends a flat device's sensor readings for the magnetic heading given until they settle. */
    private void lieFlatFacing(double heading) {
        // Worked: the horizontal field has length 30 and is turned by the heading, so 90° gives
        // (-30, 0, -30) and 270° gives (30, 0, -30), the westward reading the compass test uses.
        // Forty rounds give the heading filter time to settle.
        double h = Math.toRadians(heading);
        for (int i = 0; i < 40; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer,
                    new float[]{(float) (-30 * Math.sin(h)), (float) (30 * Math.cos(h)), -30}).build());
        }
    }

    @Test
    public void compassTurnsWithTheSensorsAndGoesGreenOnTarget() {
        // A filter value of "1" makes each reading move the compass halfway, which the final step
        // from 359° to 1° depends on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lowPassFilter", "1").commit();
        // These sensors are added in this test rather than in a @Before, and they must be added
        // before the activity is built so its listeners find them.
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magnetometer);
        MainActivityHMS activity = Robolectric.buildActivity(MainActivityHMS.class).setup().get();
        TextView compass = activity.findViewById(R.id.Kompas);

        // Lying flat and facing north: heading 0, the target azimuth with no position yet.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{0, 30, -30}).build());
        assertEquals("0°", compass.getText().toString());
        assertEquals(Color.GREEN, compass.getCurrentTextColor());

        // Turned to face west.
        for (int i = 0; i < 30; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{30, 0, -30}).build());
        }
        // The green needle's rotation holds the heading in degrees, so it is compared with 270
        // within 1, and its integer part with the text; white means the heading is off target.
        float heading = activity.findViewById(R.id.compassGreen).getRotation();
        assertEquals(270, heading, 1);
        assertEquals((int) heading + "°", compass.getText().toString());
        assertEquals(Color.WHITE, compass.getCurrentTextColor());

        // 359 degrees is on the target too, and a reading of 3 then moves the compass across north.
        for (int i = 0; i < 30; i++) {
            // Worked: 0.52 against 30 turns the heading about 0.99° west of north, to about 359.0,
            // and 30 halvings settle it there.
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{0.52f, 30, -30}).build());
        }
        assertEquals("359°", compass.getText().toString());
        assertEquals(Color.GREEN, compass.getCurrentTextColor());
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{-1.57f, 30, -30}).build());
        // From about 359.0 to about 3.0 the short way round is +4.0, so half of it reaches about
        // 361.0, shown as 1°; halving the plain difference would land near 181.
        assertEquals("1°", compass.getText().toString());
    }

    @Test
    public void consentIsAskedOnceThenTheBannerLoads() {
        MainActivityHMS activity = Robolectric.buildActivity(MainActivityHMS.class).setup().get();
        View banner = activity.findViewById(R.id.hw_banner_view);
        // ShadowDialog keeps every dialog shown during the test, so the latest one is the consent
        // dialog opened by the first start, and the banner stays hidden until it is answered.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConsentDialog && dialog.isShowing());
        assertEquals(View.GONE, banner.getVisibility());

        // Even the negative answer loads the banner, once the looper runs what the click posted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The answer is kept: the next start loads the banner without asking.
        MainActivityHMS next = Robolectric.buildActivity(MainActivityHMS.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Still only one dialog has been shown in total, so the second start asked nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(View.VISIBLE, next.findViewById(R.id.hw_banner_view).getVisibility());

        // The Ads screen asks again and closes on the answer.
        Ads ads = Robolectric.buildActivity(Ads.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count reaching 2 shows the Ads screen opened its own consent dialog, and answering
        // it finishes that screen.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ads.isFinishing());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        MainActivityHMS activity = Robolectric.buildActivity(MainActivityHMS.class).setup().get();
        // items and screens are parallel arrays. Each click's started intent is taken off the
        // queue at once, so the next check sees only the next item's intent.
        int[] items = {R.id.selectSatellite, R.id.show_map, R.id.show_settings, R.id.geocoder, R.id.channels, R.id.show_help, R.id.ads};
        Class<?>[] screens = {SelectSatellite.class, map_HMS.class, mapSettings.class, SelectLocation.class, channels_HMS.class, about_hms.class, Ads.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void mapOpensAtTheMainScreensFix() {
        // One point lies east of Greenwich and one west, so a longitude that lost its sign would
        // fail the second round.
        for (double[] fix : new double[][]{{52.2297, 21.0122}, {40.4168, -3.7038}}) {
            shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(fix[0], fix[1]));
            MainActivityHMS activity = Robolectric.buildActivity(MainActivityHMS.class).setup().get();
            shadowOf(activity).clickMenuItem(R.id.show_map);
            // The map screen is built from the intent the main screen started, and idling lets its
            // map fragment finish setting up.
            map_HMS screen = Robolectric.buildActivity(map_HMS.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
            GoogleMap[] map = new GoogleMap[1];
            ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
            // The first marker is expected at the user's position to within 1e-4 degrees, with the
            // camera centred on it.
            LatLng user = map[0].getMarkers().get(0).getPosition();
            assertEquals(fix[0], user.latitude, 1e-4);
            assertEquals(fix[1], user.longitude, 1e-4);
            assertEquals(user, map[0].getCameraPosition().target);
        }
    }

    @Test
    public void satelliteListSettingChoosesTheListThatOpens() {
        // ListPreference.setValue stores the choice in the default shared preferences, where the
        // next main screen and SelectSatellite pick it up.
        ListPreference setting = (ListPreference) Robolectric.buildActivity(mapSettings.class).setup().get().findPreference("satelliteList");
        String[] values = {"2", "0"};
        Class<?>[] lists = {SatelliteListFragment.class, NearbySatelliteFragment.class};
        for (int i = 0; i < values.length; i++) {
            setting.setValue(values[i]);
            MainActivityHMS activity = Robolectric.buildActivity(MainActivityHMS.class).setup().get();
            shadowOf(activity).clickMenuItem(R.id.selectSatellite);
            // SelectSatellite is built from the started intent and shows its list in
            // satelliteFragmentContainer.
            SelectSatellite select = Robolectric.buildActivity(SelectSatellite.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            assertEquals(lists[i], select.getSupportFragmentManager().findFragmentById(R.id.satelliteFragmentContainer).getClass());
        }
    }

    @Test
    public void arItemOpensCameraViewWithTargetAnglesOnceCameraIsPermitted() {
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(52, 21));
        // The menu item checks the camera feature flag; when the flag is set false at the end, the
        // same click gives the noCamera toast instead.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MainActivityHMS activity = Robolectric.buildActivity(MainActivityHMS.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.show_ar);
        // The first click only asks for CAMERA. Anything it started is cleared, so the intent read
        // after the grant can only come from the permission result.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The result is delivered by calling the callback directly, with request code 123 and
        // CAMERA granted.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent ar = shadowOf(activity).getNextStartedActivity();
        assertEquals(ARview_HMS.class.getName(), ar.getComponent().getClassName());
        // The intent carries the angles the main screen computed for 52°N 21°E, checked within
        // 0.05.
        assertEquals(182.3, ar.getDoubleExtra("azymutOK", 0), 0.05);
        assertEquals(30.5, ar.getDoubleExtra("elewacjaOK", 0), 0.05);

        // The camera view adds the declination sent to the magnetic heading, as the main screen's
        // compass does: facing magnetic north it reads the declination, on the true azimuth green.
        double declination = ar.getDoubleExtra("dec", 0);
        // Declination at 52°N 21°E is expected near 7°, within 1.5. Worked: if 6.9 were sent,
        // facing magnetic 175.4 would read 175.4 + 6.9 = 182.3, shown as "182°".
        assertEquals(7, declination, 1.5);
        // The sensors are added only now, before the camera view is built; the main screen built
        // above had none.
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magnetometer);
        ARview_HMS view = Robolectric.buildActivity(ARview_HMS.class, ar).setup().get();
        TextView heading = view.findViewById(R.id.azimuth);
        lieFlatFacing(0);
        assertEquals((int) declination + "°", heading.getText().toString());
        lieFlatFacing(182.3 - declination);
        assertEquals("182°", heading.getText().toString());
        assertEquals(Color.GREEN, heading.getCurrentTextColor());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        shadowOf(activity).clickMenuItem(R.id.show_ar);
        assertEquals(app.getString(R.string.noCamera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsReachTheMainScreen() {
        mapSettings settings = Robolectric.buildActivity(mapSettings.class).setup().get();
        EditTextPreference offset = (EditTextPreference) settings.findPreference("compassOffset");
        // EditTextPreference.setText stores "-2.5" in the default shared preferences, and a main
        // screen built afterwards reads it into compassOffset as the number -2.5.
        offset.setText("-2.5");
        assertEquals(-2.5, Robolectric.buildActivity(MainActivityHMS.class).setup().get().compassOffset, 0);
    }

    @Test
    public void proOpensTheStoreOrSaysItIsMissing() {
        MainActivityHMS activity = Robolectric.buildActivity(MainActivityHMS.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.show_pro);
        // The first click starts an intent whose data uses the "appmarket" scheme.
        assertEquals("appmarket", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity handles, so the second click reaches the screen's missing-store toast.
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.show_pro);
        assertEquals("Huawei AppGallery not found!", ShadowToast.getTextOfLatestToast());
    }
}
