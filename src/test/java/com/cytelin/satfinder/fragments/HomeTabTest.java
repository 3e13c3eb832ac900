/*
 * Robolectric tests for the home tab of MainActivityNew, whose first nav-host child is a
 * fragment_satfinder. Location permissions are granted and the GPS provider is enabled before each
 * test. A test then seeds preferences, starts the activity and feeds a GPS fix or sensor events
 * through shadows. Expected texts are built from the same SatelliteCalculator and locale
 * formatting as the app, so they cover the satellite label, coordinates, azimuth, elevation,
 * offset, the compass colour and the address from a stubbed geocoder. Long presses on the
 * satellite and location views must open the two picker activities.
 */
package com.cytelin.satfinder.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytelin.satfinder.MainActivityNew;
import com.cytelin.satfinder.R;
import com.cytelin.satfinder.SelectLocation;
import com.cytelin.satfinder.SelectSatellite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import satellites.SatelliteCalculator;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private static final double LAT = 52.2297, LON = 21.0122;
    /**
     * A separate calculator instance yields the expected azimuth, elevation, offset and
     * declination.
     */
    private final SatelliteCalculator calculator = new SatelliteCalculator();
    private final Context app = RuntimeEnvironment.getApplication();
    private LocationManager locationManager;
    private MainActivityNew activity;

    /** The host's geocoder knowing one address. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * It ignores its arguments and always returns the same single address, so the locality and
         * street texts are predictable.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setPostalCode("00-001");
            address.setLocality("Warszawa");
            address.setThoroughfare("Marszałkowska");
            address.setFeatureName("1");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        // The permissions are granted before each test so the activity can take location updates
        // at start. The permission test denies them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation delivers fixes only to an enabled provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // Idling runs the work the activity posted while it started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void gpsFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        // An accuracy of 5 shows up as "± 5.0 m" in the coordinates text.
        fix.setAccuracy(5);
        shadowOf(locationManager).simulateLocation(fix);
        // Idling delivers the fix's callbacks and the UI updates to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String degrees(double value) {
        // The default locale is used, as in the app, so decimal separators match on any host: one
        // decimal place, then a space and the degree sign.
        return String.format(Locale.getDefault(), "%.1f °", value);
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void gpsFixShowsFiguresOfStoredSatelliteAndAddress() throws InterruptedException {
        // A satellite at 13 is shown with its name and as "13.0 °E".
        app.getSharedPreferences("MyPref", 0).edit().putString("satellite_name", "Hot Bird").putFloat("satellite_position", 13f).commit();
        start();
        gpsFix();
        assertEquals("Hot Bird - 13.0 °E", text(R.id.satelliteNameText));
        assertEquals(String.format(Locale.getDefault(), "%.6f°, %.6f° ± 5.0 m", LAT, LON), text(R.id.coordinatesText));
        assertEquals(degrees(calculator.azimuth(LAT, LON, 13)), text(R.id.satAzimuthText));
        assertEquals(degrees(calculator.elevationAngle(LAT, LON, 13)), text(R.id.satElevationText));
        assertEquals(degrees(calculator.calculateOffset(LAT, LON, 13)), text(R.id.satOffsetText));
        // The address arrives later than the fix. The loop polls at most 100 times with 20 ms
        // sleeps, about 2 s, while the locality still ends with "*", idling so that a posted
        // result reaches the view.
        for (int i = 0; i < 100 && text(R.id.localityText).endsWith("*"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("00-001 Warszawa", text(R.id.localityText));
        assertEquals("Marszałkowska 1", text(R.id.streetText));
    }

    @Test
    public void manualModeUsesStoredPointAndWesternSatellite() {
        // With useGPS false, the manual coordinates win even though a GPS fix is still sent at
        // 271.
        app.getSharedPreferences("MyPref", 0).edit().putBoolean("useGPS", false).putFloat("latitude_manual", 48.85f)
                .putFloat("longitude_manual", 2.35f).putString("satellite_name", "West").putFloat("satellite_position", -30f).commit();
        start();
        gpsFix();
        assertEquals("Location source (manual input)", text(R.id.sourceText));
        // The stored values are floats, so the expected text widens them the same way. For
        // example, 48.85f prints as 48.849998, and the accuracy shows as 0.0.
        assertEquals(String.format(Locale.getDefault(), "%.6f°, %.6f° ± 0.0 m", (double) 48.85f, (double) 2.35f), text(R.id.coordinatesText));
        // A negative position is shown as its magnitude with W: -30 gives "30.0 °W".
        assertEquals("West - 30.0 °W", text(R.id.satelliteNameText));
        assertEquals(degrees(calculator.azimuth(48.85f, 2.35f, -30)), text(R.id.satAzimuthText));
    }

    @Test
    public void compassTurnsGreenWithinFiveDegreesOfSatellite() {
        // The sensor is registered before start() so that the home fragment finds it and listens
        // to it.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(rotation);
        start();
        gpsFix();
        // Device flat, turned so that the compass reads the satellite's azimuth plus an offset.
        double target = calculator.azimuth(LAT, LON, 19.2f) - calculator.getMagneticDeclination(LAT, LON);
        TextView bearing = activity.findViewById(R.id.bearingText);
        for (double offset : new double[] {3, 8}) {
            // Rotation about the vertical axis; the vector's w part is taken as positive, so keep |angle| <= 180.
            float half = (float) Math.toRadians(-(((target + offset + 540) % 360) - 180) / 2);
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                    .setValues(new float[] {0, 0, (float) Math.sin(half)}).setTimestamp(1).build());
            // Adding the declination back gives the true heading the app shows, truncated by the
            // int cast, as the app does.
            assertEquals((int) ((target + offset + calculator.getMagneticDeclination(LAT, LON)) % 360) + "°", bearing.getText().toString());
            // 3 degrees off is green and 8 degrees off is the plain 0xff212121, so the window lies
            // between them.
            assertEquals(offset < 5 ? 0xff00bb00 : 0xff212121, bearing.getCurrentTextColor());
        }
        // The home fragment is the first child of the nav host, and it is reached directly to call
        // its sensor callback.
        fragment_satfinder home = (fragment_satfinder) activity.getSupportFragmentManager()
                .findFragmentById(R.id.navHostFragment).getChildFragmentManager().getFragments().get(0);
        // An unreliable accuracy report makes the warning text visible.
        home.onAccuracyChanged(rotation, SensorManager.SENSOR_STATUS_UNRELIABLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.accuracyWarningText).getVisibility());
    }

    @Test
    public void compassAveragesHeadingsAcrossNorthTheShortWay() {
        // These settings switch to the accelerometer and magnetometer path with a filter factor of
        // 1.
        app.getSharedPreferences("MyPref", 0).edit().putBoolean("useGyroscope", false).putFloat("cLPF", 1).commit();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        start();
        // Lying flat, three readings of 359 degrees, then one of 3.
        for (float x : new float[] {0.52f, 0.52f, 0.52f, -1.57f}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.81f}).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {x, 30, -30}).build());
        }
        // 1 is halfway between 359 and 3 the short way across north. The long way would give 181.
        assertEquals("1°", text(R.id.bearingText));
    }

    @Test
    public void withoutLocationPermissionItAsksForFineAndCoarseOnly() {
        // All three location permissions are denied so that the activity has to ask.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        start();
        // API 30 ignores a request that joins background location, so it is left out.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void longPressOnSatelliteNeedsFixAndLocationOpensPicker() {
        // With no fix yet, the long press only shows the no-location toast and starts nothing.
        start();
        activity.findViewById(R.id.satelliteNameText).performLongClick();
        assertEquals(app.getString(R.string.noLocationAvailable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After a fix, the same press opens SelectSatellite with the fix's coordinates as double
        // extras.
        gpsFix();
        activity.findViewById(R.id.satelliteNameText).performLongClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectSatellite.class.getName(), intent.getComponent().getClassName());
        assertEquals(LAT, intent.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(LON, intent.getDoubleExtra("longitude", 0), 1e-9);

        // A long press on the location layout opens SelectLocation without needing further checks.
        activity.findViewById(R.id.locationLayout).performLongClick();
        assertEquals(SelectLocation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
