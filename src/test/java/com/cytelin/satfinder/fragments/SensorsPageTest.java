/*
 * Robolectric tests for fragment_sensors, the compass-settings page. Each test declares system
 * features on the shadow package manager and may register sensors, then hosts the page in a bare
 * activity. The page picks gyroscope or compass mode from the features and the stored useGyroscope
 * flag. It shows the low-pass seekbar only in compass mode and writes both choices to "MyPref"
 * when paused, then reads them back when resumed. Sensor events drive the heading text, which adds
 * the declination of a GPS fix when one is known.
 */
package com.cytelin.satfinder.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytelin.satfinder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import satellites.SatelliteCalculator;

@RunWith(RobolectricTestRunner.class)
public class SensorsPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file the page reads and writes, so the test can seed values and
     * check what was stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    private ActivityController<AppCompatActivity> controller;
    private View page;

    /**
     * Features must be declared before the activity is built for the page to see them when it is
     * created. A second call builds a new activity, and earlier features stay declared.
     */
    private void open(String... features) {
        for (String feature : features)
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new fragment_sensors()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The page's root view is found from a view it owns, so lookups work without holding the
        // fragment.
        page = controller.get().findViewById(R.id.current_heading_text).getRootView();
    }

    private <T extends View> T view(int id) {
        return page.findViewById(id);
    }

    @Test
    public void compassModeAndFactorAreStoredAndShownAgain() {
        // With all three features present and nothing stored, the page opens in gyroscope mode and
        // hides the factor seekbar.
        open(PackageManager.FEATURE_SENSOR_GYROSCOPE, PackageManager.FEATURE_SENSOR_ACCELEROMETER, PackageManager.FEATURE_SENSOR_COMPASS);
        // Without location permission it asks for fine and coarse location only (API 30 ignores a
        // request that joins background location).
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        CheckBox gyro = view(R.id.use_gyro_check_box), compass = view(R.id.use_compass_check_box);
        SeekBar factor = view(R.id.lpf_seekbar);
        assertTrue(gyro.isChecked());
        assertEquals(View.INVISIBLE, factor.getVisibility());

        // Checking compass unchecks gyroscope, so the two boxes behave as one choice. The seekbar
        // appears for the compass filter.
        compass.performClick();
        assertFalse(gyro.isChecked());
        assertEquals(View.VISIBLE, factor.getVisibility());
        factor.setProgress(53);
        // Both values are written only on pause: progress 53 is stored as 0.53.
        controller.pause();
        assertFalse(prefs.getBoolean("useGyroscope", true));
        assertEquals(0.53f, prefs.getFloat("cLPF", 0), 1e-6);

        // Resuming reads the stored values back into the boxes, the seekbar and its label.
        controller.resume();
        assertTrue(compass.isChecked());
        assertEquals(53, factor.getProgress());
        assertEquals("Low-pass filter = 0.53", ((TextView) view(R.id.lpf_seekbar_label)).getText().toString());
    }

    @Test
    public void factorReleasedAtZeroSnapsToOneHundredth() {
        // Compass mode is stored first so that the seekbar is active when the page opens.
        prefs.edit().putBoolean("useGyroscope", false).commit();
        open(PackageManager.FEATURE_SENSOR_ACCELEROMETER, PackageManager.FEATURE_SENSOR_COMPASS);
        SeekBar factor = view(R.id.lpf_seekbar);
        factor.setProgress(0);
        // Only releasing the thumb applies the snap, so this calls the listener's stop callback
        // directly. Progress 0 becomes 1, so the stored factor is 0.01 and never 0.
        shadowOf(factor).getOnSeekBarChangeListener().onStopTrackingTouch(factor);
        assertEquals(1, factor.getProgress());
        controller.pause();
        assertEquals(0.01f, prefs.getFloat("cLPF", 0), 1e-6);
    }

    @Test
    public void modeFollowsTheSensorsTheDeviceHas() {
        // With no sensor features, the warning shows, both mode boxes are gone and the status
        // turns red.
        open();
        assertEquals(View.VISIBLE, view(R.id.sensor_available_warning).getVisibility());
        assertEquals(View.GONE, view(R.id.use_gyro_check_box).getVisibility());
        assertEquals(View.GONE, view(R.id.use_compass_check_box).getVisibility());
        assertEquals(Color.parseColor("#D50000"), ((TextView) view(R.id.compass_status)).getCurrentTextColor());

        // Saved rotation-vector mode, but no gyroscope: the compass mode is used.
        open(PackageManager.FEATURE_SENSOR_ACCELEROMETER, PackageManager.FEATURE_SENSOR_COMPASS);
        // With an accelerometer and compass but no gyroscope, only the compass mode is offered and
        // it is checked. The status turns green.
        assertEquals(View.GONE, view(R.id.sensor_available_warning).getVisibility());
        assertEquals(View.GONE, view(R.id.use_gyro_check_box).getVisibility());
        assertTrue(((CheckBox) view(R.id.use_compass_check_box)).isChecked());
        assertEquals(Color.parseColor("#00971a"), ((TextView) view(R.id.compass_status)).getCurrentTextColor());
    }

    @Test
    public void compassHeadingAcrossNorthIsAveragedTheShortWayAndGreenNearNorth() {
        // These settings select compass mode with a factor of 1.
        prefs.edit().putBoolean("useGyroscope", false).putFloat("cLPF", 1).commit();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        open(PackageManager.FEATURE_SENSOR_ACCELEROMETER, PackageManager.FEATURE_SENSOR_COMPASS);
        TextView heading = view(R.id.current_heading_text);
        // Lying flat, three readings of 359 degrees, then one of 3.
        for (float x : new float[] {0.52f, 0.52f, 0.52f, -1.57f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.81f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {x, 30, -30}).build());
            // After each of the three 359° readings the heading reads 359 in green.
            if (x > 0) {
                assertEquals("359°", heading.getText().toString());
                assertEquals(0xff00bb00, heading.getCurrentTextColor());
            }
        }
        // 1 is the short-way midpoint of 359 and 3. The long way would give 181.
        assertEquals("1°", heading.getText().toString());
    }

    @Test
    public void headingFromRotationVectorAddsTheDeclinationOfTheLocation() {
        // Permissions let the page receive the fix from which it takes the declination.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        // With only the gyroscope feature declared, the page uses the rotation vector.
        open(PackageManager.FEATURE_SENSOR_GYROSCOPE);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.4);
        fix.setLongitude(-75.7);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // Device pointing to magnetic north: the heading is the declination.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(new float[] {0, 0, 0}).build());

        double declination = new SatelliteCalculator().getMagneticDeclination(45.4, -75.7);
        // A declination above 5 degrees in size makes sure that a heading without it could not
        // pass by chance.
        assertTrue(Math.abs(declination) > 5);
        // Adding 360 before the modulo wraps a negative declination: -10 would give 350 and show
        // "350°".
        assertEquals((int) (float) ((360 + declination) % 360) + "°", ((TextView) view(R.id.current_heading_text)).getText().toString());
    }
}
