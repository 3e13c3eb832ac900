/*
 * Robolectric tests for the two camera screens, ARview_HMS and ARviewOLD_HMS, each started with
 * the same intent extras the main screen sends. Each test registers a fake accelerometer and
 * magnetometer and builds the activity. It then feeds sensor readings through lieFlat and checks
 * the target texts, the live heading and elevation readouts, the heading's colour and where the
 * overlay draws its vertical line. On the camera2 screen the test also opens the preview camera
 * through the texture listener and checks that pausing closes it; the old-API screen only needs a
 * camera info registered before it starts.
 */
package com.cytelin.satfinder.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.cytelin.satfinder.R;

import core.app.ui.CameraFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ARviewsTest {

    /**
     * JUnit creates a new instance for each test, so every test gets new shadow sensors. sensors()
     * adds them to the manager before any activity is built, so the activity finds both when it
     * registers its listeners.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    @Before
    public void sensors() {
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magnetometer);
    }

    /** The extras MainActivityHMS sends: Astra 19.2°E seen from 52°N 21°E. */
    private static Intent extras(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("azymutOK", 182.3).putExtra("elewacjaOK", 30.5)
                .putExtra("SatName", "Astra 19.2E").putExtra("satellitePosition", 19.2);
    }

    /** Lying flat, facing north; a field x of 0.52 turns the heading 1 degree west, -1.57 3 degrees east. */
    private void lieFlat(float x) {
        // Gravity along +z means the screen faces up. The field has a northward y of 30 and a
        // downward z, so x alone turns the heading by about atan(x / 30): 0.52 gives about 0.99
        // degrees and -1.57 about -3.0.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{x, 30, -30}).build());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cameraViewShowsTargetLiveReadoutsAndOverlay() {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // A back-facing camera "0" is registered with the camera service so the fragment has a
        // camera to open.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        ActivityController<ARview_HMS> controller = Robolectric.buildActivity(ARview_HMS.class, extras(ARview_HMS.class)).setup();
        ARview_HMS activity = controller.get();
        assertEquals("Astra 19.2E", text(activity, R.id.satelliteName));
        assertEquals("Azimuth: 182.3°", text(activity, R.id.azimuth_text));
        assertEquals("Elevation: 30.5°", text(activity, R.id.elevation_text));
        // The preview's camera opens once its surface is there and closes on pause.
        CameraFragment camera = (CameraFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        // No real surface exists under Robolectric, so the test calls the preview's texture
        // listener itself with a 400 by 600 surface; idling the main looper then runs the camera
        // callbacks that were posted.
        camera.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 400, 600);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.cameraDevice != null);

        // One flat, north-facing reading is enough here: the heading shows 0° and the elevation
        // -90.0°, the back camera pointing straight down.
        lieFlat(0);
        assertEquals("0°", text(activity, R.id.azimuth));
        assertEquals("-90.0°", text(activity, R.id.elevation));

        // The vertical line sits two pixels per degree of the shorter turn to the target from the
        // centre: 177.7 degrees to the left.
        View overlay = activity.overlayView;
        // Laying the overlay out 400 wide puts its centre at x 200, and crosshairX is read after
        // draw. Worked: target 182.3 minus heading 0 is more than 180, so the turn is 182.3 - 360
        // = -177.7, and 2 × -177.7 = -355.4 comes out as -355.
        overlay.layout(0, 0, 400, 600);
        overlay.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
        assertEquals(200 - 355, activity.overlayView.crosshairX);

        // Pausing must release the camera, which shows as cameraDevice being cleared.
        controller.pause();
        assertEquals(null, camera.cameraDevice);
    }

    @Test
    public void cameraViewCountsTheHeadingTheShortWayRoundNorth() {
        // With this filter value a single reading moves the heading halfway to it, which the last
        // step of this test relies on; 30 readings bring it to within a tiny fraction of a degree.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lowPassFilter", "1").commit();
        ARview_HMS activity = Robolectric.buildActivity(ARview_HMS.class, extras(ARview_HMS.class).putExtra("azymutOK", 1.0)).setup().get();
        // 359 degrees, 2 short of the target: on it, the line 2 pixels per degree right of the centre.
        for (int i = 0; i < 30; i++) {
            lieFlat(0.52f);
        }
        TextView heading = activity.findViewById(R.id.azimuth);
        assertEquals("359°", heading.getText().toString());
        assertEquals(Color.GREEN, heading.getCurrentTextColor());
        activity.overlayView.layout(0, 0, 400, 600);
        activity.overlayView.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
        // Worked: 0.52 turns the heading about 0.99° west, to about 359.0, shown as "359°". The
        // target 1.0 minus 359.0 wraps to about +1.99°, and 2 × 1.99 ≈ 3.99 is expected as 3 with
        // the fraction dropped, hence 200 + 3.
        assertEquals(200 + 3, activity.overlayView.crosshairX);
        // A reading of 3 degrees moves the heading halfway, across north.
        lieFlat(-1.57f);
        // From about 359.0 toward about 3.0, the short way round is +4.0. Half of that lands at
        // about 361.0, shown as 1°; averaging the plain numbers would give 181 instead.
        assertEquals("1°", heading.getText().toString());
    }

    @Test
    public void oldCameraViewShowsTargetAndLiveReadoutsOverThePreview() {
        // The old Camera API reads its cameras from ShadowCamera, so a back-facing camera info
        // with orientation 90 is added before the activity is built.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ARviewOLD_HMS activity = Robolectric.buildActivity(ARviewOLD_HMS.class, extras(ARviewOLD_HMS.class)).setup().get();
        assertEquals("Astra 19.2E", text(activity, R.id.satelita));
        assertEquals("Azimuth 182.3°", text(activity, R.id.azimuth_text));
        assertEquals("Elevation 30.5°", text(activity, R.id.elevation_text));
        // The screen must open a camera, hand that same object to its preview, and attach the
        // overlay to a parent view.
        assertTrue(activity.camera != null && activity.cameraPreview.camera == activity.camera);
        assertTrue(activity.overlayView.getParent() != null);

        // This is the same flat, north-facing reading as in the camera2 test, read back through
        // this screen's own views.
        lieFlat(0);
        assertEquals("0°", text(activity, R.id.azimuth));
        assertEquals("-90.0°", text(activity, R.id.elevation));
    }
}
