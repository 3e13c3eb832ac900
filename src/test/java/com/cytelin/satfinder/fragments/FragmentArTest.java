/*
 * Tests fragment_ar in a bare AppCompatActivity against Robolectric's location, sensor and camera
 * shadows. turn turns an azimuth and elevation into a rotation-vector sensor event, and the
 * readouts, the four direction arrows and the hit marker are then checked against the satellite's
 * azimuth and elevation for the current location. The other tests drive the camera's state
 * callback and the camera-permission path; CameraDeviceOnCallerLooper lets the camera shadow run
 * when the fragment passes no handler.
 */
package com.cytelin.satfinder.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytelin.satfinder.R;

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
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import satellites.SatelliteCalculator;

@RunWith(RobolectricTestRunner.class)
public class FragmentArTest {

    /** On a device a null handler means the caller's looper; Robolectric's camera shadow needs one. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class CameraDeviceOnCallerLooper extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
            // Only a null handler is replaced, by one on the calling thread's looper; any given
            // handler passes through.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    private static ActivityController<AppCompatActivity> show(fragment_ar fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow attaches the fragment at once, so its view exists when this returns; idling
        // then runs any work it posted.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void turn(fragment_ar fragment, double azimuth, double elevation) {
        // Upright device, camera turned to the azimuth and raised by the elevation: a turn about
        // the device's x axis by 90 + elevation, then about the vertical by -azimuth.
        double x = Math.toRadians(90 + elevation) / 2, z = Math.toRadians(-azimuth) / 2;
        // These are the x, y, z parts of the quaternion for the x turn followed by the z turn,
        // with the half-angles above; the sensor framework derives the scalar part from the unit
        // length. For azimuth 0 and elevation 0 the half-angle x is 45 degrees and the vector is
        // about (0.707, 0, 0), a 90 degree turn about x.
        float[] vector = {(float) (Math.cos(z) * Math.sin(x)), (float) (Math.sin(z) * Math.sin(x)), (float) (Math.sin(z) * Math.cos(x))};
        SensorManager sensors = (SensorManager) fragment.requireContext().getSystemService(Context.SENSOR_SERVICE);
        // Reaches only listeners registered for the default rotation-vector sensor, so that sensor
        // must be added before the fragment starts.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)).setValues(vector).build());
    }

    private static int shown(fragment_ar fragment, int id) {
        return fragment.requireView().findViewById(id).getVisibility();
    }

    private static String text(fragment_ar fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void readoutsArrowsAndHitMarkerFollowTheSensorAgainstTheTarget() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Berlin: Astra 19.2 E at azimuth 172.7, elevation 29.7; magnetic declination 5.4.
        Location berlin = new Location(LocationManager.GPS_PROVIDER);
        berlin.setLatitude(52.52);
        berlin.setLongitude(13.40);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, berlin);
        // Added before the fragment is shown so it finds a rotation-vector sensor to register
        // with.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        fragment_ar fragment = new fragment_ar();
        show(fragment);
        assertEquals("Astra 1KR/1L/1M/1N - 19.2 °E", text(fragment, R.id.satellite_name_text));
        // These texts come from the Berlin fix set as last known location before the fragment
        // starts.
        assertEquals("Azimuth: 172.7 °, Elevation: 29.7 °", text(fragment, R.id.location_text));

        // Magnetic north, 10 degrees up: turn right (clockwise) and tilt up.
        turn(fragment, 0, 10);
        // The device faces magnetic north and the readout shows 5.4, so the azimuth readout is the
        // magnetic angle plus the declination.
        assertEquals("5.4 °", text(fragment, R.id.azimuth_text));
        assertEquals("10.0 °", text(fragment, R.id.pitch_text));
        // 5.4 is below the target 172.7, so the right arrow shows; pitch 10 is below 29.7, so the
        // up arrow shows.
        assertEquals(View.VISIBLE, shown(fragment, R.id.arrow_right_image));
        assertEquals(View.GONE, shown(fragment, R.id.arrow_left_image));
        assertEquals(View.VISIBLE, shown(fragment, R.id.arrow_up_image));
        assertEquals(View.GONE, shown(fragment, R.id.target_hit_image));

        // Past the satellite and too high: turn left and tilt down.
        turn(fragment, 200, 40);
        // 200 plus 5.4 is past 172.7 and 40 is above 29.7, hence left and down.
        assertEquals(View.VISIBLE, shown(fragment, R.id.arrow_left_image));
        assertEquals(View.GONE, shown(fragment, R.id.arrow_right_image));
        assertEquals(View.VISIBLE, shown(fragment, R.id.arrow_down_image));

        // On the satellite: no arrows, the hit marker.
        turn(fragment, 172.7 - 5.4, 29.7);
        assertEquals(View.GONE, shown(fragment, R.id.arrow_left_image));
        assertEquals(View.GONE, shown(fragment, R.id.arrow_right_image));
        assertEquals(View.GONE, shown(fragment, R.id.arrow_up_image));
        assertEquals(View.GONE, shown(fragment, R.id.arrow_down_image));
        assertEquals(View.VISIBLE, shown(fragment, R.id.target_hit_image));

        // Cape Town: the satellite is 1.4 east of true north, at elevation 50.6. Across north, 2
        // degrees west of it is on it, and 10 degrees west turns right.
        Location capeTown = new Location(LocationManager.GPS_PROVIDER);
        capeTown.setLatitude(-33.9);
        capeTown.setLongitude(18.4);
        // A new fix moves the target; idling delivers it to the fragment before turning.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(capeTown);
        shadowOf(Looper.getMainLooper()).idle();
        // Negating the declination gives the magnetic angle of true north, so adding it converts a
        // true azimuth into the angle turn expects.
        double north = -new SatelliteCalculator().getMagneticDeclination(-33.9, 18.4);
        // A true azimuth of -0.6, that is 359.4, is 2 degrees from the target across north, and
        // the hit marker shows, so the difference wraps around 360.
        turn(fragment, 1.4 - 2 + north, 50.6);
        assertEquals(View.GONE, shown(fragment, R.id.arrow_right_image));
        assertEquals(View.VISIBLE, shown(fragment, R.id.target_hit_image));
        // At 351.4 the target is 10 degrees to the right, not 350 degrees the other way.
        turn(fragment, 1.4 - 10 + north, 50.6);
        assertEquals(View.VISIBLE, shown(fragment, R.id.arrow_right_image));
        assertEquals(View.GONE, shown(fragment, R.id.arrow_left_image));
    }

    @Test
    public void aCameraLostWhileItOpensIsClosed() throws CameraAccessException {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Default characteristics are enough for the camera to open.
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        fragment_ar fragment = new fragment_ar();
        show(fragment);
        CameraDevice[] camera = new CameraDevice[1];
        boolean[] closed = new boolean[1];
        // The test opens the camera itself to get a live CameraDevice and learn when it closes.
        manager.openCamera("0", new CameraDevice.StateCallback() {
            @Override public void onOpened(CameraDevice device) { camera[0] = device; }
            @Override public void onClosed(CameraDevice device) { closed[0] = true; }
            @Override public void onDisconnected(CameraDevice device) { }
            @Override public void onError(CameraDevice device, int error) { }
        }, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        // The camera service reports that camera lost to the fragment before any onOpened.
        ReflectionHelpers.<CameraDevice.StateCallback>getField(fragment, "cameraStateCallback").onDisconnected(camera[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // onClosed ran, so the device was closed.
        assertTrue(closed[0]);
    }

    @Test
    @Config(shadows = CameraDeviceOnCallerLooper.class)
    public void showsTheNoticeWithoutCameraPermissionAndOpensTheCameraWithIt() {
        Application app = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Gives the camera one 640x480 output size in the PRIVATE format so it has a stream
        // configuration to use.
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.PRIVATE, new Size(640, 480)).build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        fragment_ar fragment = new fragment_ar();
        ActivityController<AppCompatActivity> controller = show(fragment);
        assertEquals(View.VISIBLE, shown(fragment, R.id.permission_text));
        // Without the camera permission the notice shows and no camera is opened.
        assertNull(fragment.cameraDevice);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ((TextureView) fragment.requireView().findViewById(R.id.texture_view)).setSurfaceTexture(new SurfaceTexture(false));
        // Pausing and resuming makes the fragment check the permission again now that it is
        // granted; idling delivers the open and session callbacks before the asserts.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shown(fragment, R.id.permission_text));
        assertNotNull(fragment.cameraDevice);
        assertNotNull(fragment.captureSession);
    }
}
