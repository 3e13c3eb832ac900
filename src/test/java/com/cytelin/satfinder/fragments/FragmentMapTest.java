/*
 * Robolectric tests for fragment_map, the map screen. Each test first seeds the "MyPref"
 * preferences with a location, a satellite and the map-rotation flag, then hosts the fragment in a
 * bare activity and takes the GoogleMap from its child map fragment. Rotation-vector or
 * accelerometer and magnetometer events are then pushed through the shadow SensorManager. The
 * tests check the user and satellite markers, the line joining them, the camera, and the compass
 * marker and degrees text. A long press moves the user point without storing it.
 */
package com.cytelin.satfinder.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytelin.satfinder.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import satellites.SatelliteCalculator;

@RunWith(RobolectricTestRunner.class)
public class FragmentMapTest {
    /**
     * Cape Town figures come from the same SatelliteCalculator the app uses, so the expected
     * headings stay in step with the calculator instead of being fixed numbers.
     */
    private static final double CAPE_TOWN_AZIMUTH = new SatelliteCalculator().azimuth(-33.9, 18.4, 19.2f),
            CAPE_TOWN_DECLINATION = new SatelliteCalculator().getMagneticDeclination(-33.9, 18.4);

    // Berlin, and Astra at 19.2 E: azimuth 172.7, magnetic declination 5.4.
    private static fragment_map show(boolean rotateMap) {
        // The preferences are committed before the fragment exists so that it reads them when it
        // is created. rotateMap decides whether the camera turns to the satellite's azimuth.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit()
                .putFloat("latitude", 52.52f).putFloat("longitude", 13.40f)
                .putFloat("satellite_position", 19.2f).putBoolean("rotateMap", rotateMap).commit();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Without a registered rotation-vector sensor, getDefaultSensor in the test has nothing to
        // find. Tests that add an accelerometer and magnetometer do so before calling show(), so
        // those sensors are present too.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment_map fragment = new fragment_map();
        // commitNow attaches the fragment at once, and idling the main looper then runs the work
        // it posted, such as building the map.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static GoogleMap mapOf(fragment_map fragment) {
        // The one-element array lets the lambda store the map, and it is read straight after the
        // call, so it holds the map only if getMapAsync has already called back.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    @Test
    public void showsUserSatelliteLineAndCompassTurningWithTheSensor() {
        fragment_map fragment = show(false);
        GoogleMap map = mapOf(fragment);
        List<Marker> markers = map.getMarkers();
        // Marker order is fixed: the user first, then the satellite, then the compass. The tests
        // index into that order.
        assertEquals(3, markers.size());
        assertEquals("Your location", markers.get(0).getTitle());
        assertEquals(new LatLng(52.52f, 13.40f), markers.get(0).getPosition());
        assertEquals("Satellite", markers.get(1).getTitle());
        // The satellite is placed on the equator at a longitude equal to its orbital position,
        // here 19.2.
        assertEquals(new LatLng(0, 19.2f), markers.get(1).getPosition());
        Marker compass = markers.get(2);
        assertFalse(compass.isVisible());
        assertEquals(1, map.getPolylines().size());
        // The single polyline runs from the user point, as the long-press test checks, to the
        // satellite marker.
        assertEquals(markers.get(1).getPosition(), map.getPolylines().get(0).getPoints().get(1));
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(markers.get(0).getPosition(), map.getCameraPosition().target);
        assertEquals(18f, map.getCameraPosition().zoom, 0f);
        assertEquals(0f, map.getCameraPosition().bearing, 0f);

        // Lying flat, top turned to azimuth 167.3: with the declination the heading is 172.7,
        // the satellite's azimuth.
        SensorManager sensors = (SensorManager) fragment.requireContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor vector = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // A turn about the vertical axis is sent as a rotation vector whose z part is
        // sin(angle/2). The angle is negated because headings run clockwise. For 167.27, half is
        // -83.6 degrees and z is about -0.994.
        float half = (float) Math.toRadians(-167.27 / 2);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(vector).setValues(new float[] {0, 0, (float) Math.sin(half)}).build());
        assertTrue(compass.isVisible());
        // 167.27 plus Berlin's 5.4 declination gives 172.7, so the compass marker turns to true
        // north, not magnetic north.
        assertEquals(172.7f, compass.getRotation(), 0.1f);
        TextView degrees = fragment.requireView().findViewById(R.id.degreesText);
        // 172.7 is shown as 172, so the text truncates rather than rounds. The green colour marks
        // a heading on the satellite's azimuth.
        assertEquals("172°", degrees.getText().toString());
        assertEquals(0xff00bb00, degrees.getCurrentTextColor());

        // Cape Town: the satellite is 1.4 east of true north; 2 degrees west of it, across north,
        // is on it.
        map.simulateMapLongClick(new LatLng(-33.9, 18.4));
        // The long press moves the user point to Cape Town, so later headings are judged against
        // its azimuth. An azimuth of about 1.4 minus 2 gives about -0.6, which wraps to 359.
        half = (float) Math.toRadians(-(CAPE_TOWN_AZIMUTH - 2 - CAPE_TOWN_DECLINATION) / 2);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(vector).setValues(new float[] {0, 0, (float) Math.sin(half)}).build());
        // The result is still green: closeness to the satellite is measured across north, not as
        // 359 against 1.
        assertEquals("359°", degrees.getText().toString());
        assertEquals(0xff00bb00, degrees.getCurrentTextColor());
    }

    @Test
    public void compassAveragesAcrossNorthTheShortWayAndIsGreenOnASatelliteThere() {
        // useGyroscope false selects the accelerometer and magnetometer path instead of the
        // rotation vector. The cLPF filter factor is set to 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit()
                .putBoolean("useGyroscope", false).putFloat("cLPF", 1).commit();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        fragment_map fragment = show(false);
        mapOf(fragment).simulateMapLongClick(new LatLng(-33.9, 18.4));
        TextView degrees = fragment.requireView().findViewById(R.id.degreesText);
        // Lying flat, three readings 3 degrees west of the satellite, then one 3 degrees east.
        for (int i = 0; i < 4; i++) {
            // h is the magnetic heading, that is the azimuth plus or minus 3 minus the
            // declination. Lying flat, magnetic north appears at (-sin h, cos h) in device axes,
            // which gives the field's x and y parts.
            double h = Math.toRadians(CAPE_TOWN_AZIMUTH + (i < 3 ? -3 : 3) - CAPE_TOWN_DECLINATION);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.81f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer,
                    new float[] {(float) (-30 * Math.sin(h)), (float) (30 * Math.cos(h)), -30}).build());
            // After three readings at about 1.4 - 3 = -1.6 the text reads 358, green because the
            // heading is within the window across north.
            if (i == 2) {
                assertEquals("358°", degrees.getText().toString());
                assertEquals(0xff00bb00, degrees.getCurrentTextColor());
            }
        }
        // 1° lies halfway between 358.4 and 4.4 taken the short way across north. Averaging the
        // long way round would land near 181.
        assertEquals("1°", degrees.getText().toString());
    }

    @Test
    public void rotatedMapTurnsTheCameraToTheSatelliteAzimuth() {
        GoogleMap map = mapOf(show(true));
        // With rotateMap on, the camera bearing is the Berlin azimuth of 172.7, whereas the other
        // tests expect bearing 0.
        assertEquals(172.7f, map.getCameraPosition().bearing, 0.1f);
    }

    @Test
    public void longPressMovesTheUserPointWithoutStoringIt() {
        fragment_map fragment = show(false);
        GoogleMap map = mapOf(fragment);
        // A long press replaces the user marker position, the polyline's first point and the
        // camera target. It does not add a marker, so the count stays at 3.
        map.simulateMapLongClick(new LatLng(48.0, 2.0));
        List<Marker> markers = map.getMarkers();
        assertEquals(3, markers.size());
        assertEquals(new LatLng(48.0, 2.0), markers.get(0).getPosition());
        assertEquals(new LatLng(48.0, 2.0), map.getPolylines().get(0).getPoints().get(0));
        assertEquals(new LatLng(48.0, 2.0), map.getCameraPosition().target);
        Vibrator vibrator = (Vibrator) fragment.requireContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The press vibrates for 50 ms.
        assertEquals(50L, shadowOf(vibrator).getMilliseconds());
        // The stored latitude is still the seeded 52.52, so the pressed point is never written to
        // preferences.
        assertEquals(52.52f, fragment.requireContext().getSharedPreferences("MyPref", 0).getFloat("latitude", 0), 0f);
    }
}
