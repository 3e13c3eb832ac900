/*
 * A single Robolectric test that sets up a fake device and then launches one activity. It sets
 * screen qualifiers, grants location and camera permissions, and registers a GPS fix, a back
 * camera and two sensors. It then builds the activity named in the system properties, feeds it one
 * location and one reading per sensor, and performs the requested taps. Finally it draws the decor
 * view to a PNG and prints the visible texts. The order matters: the activity is set up before the
 * live fix and sensor events are sent, and settle runs after each step that may post work.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way a user does, on this host (Robolectric, real pixels):
 * mvn -B -q test -Dtest=StartApp [-Dactivity=CLASS] [-Dextras=name=value,name:type=value]
 * [-Dlat=52.2297 -Dlon=21.0122] [-Dqualifiers=w360dp-h640dp-hdpi] [-Dclick=id,id]
 * The host's GPS reports the location given; the screen is written to target/CLASS.png and its
 * texts are printed. Views named in click are tapped first, in turn. Extras are guessed as boolean, int or double, else string, unless :type
 * (string, int, long, float, double, boolean) says which.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Set first, so the activity built later inflates its layouts for this size and density.
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", "w360dp-h640dp-hdpi"));
        Context app = RuntimeEnvironment.getApplication();
        // Granted on the application before the activity exists, so permission checks made while
        // it is created already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.CAMERA);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // One fix serves twice: as the last known location before start, and as a live update
        // after setup.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(System.getProperty("lat", "52.2297")));
        fix.setLongitude(Double.parseDouble(System.getProperty("lon", "21.0122")));
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Location and the GPS provider are both switched on in the shadowed manager, so it
        // reports GPS as enabled.
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The host also has a back camera and a compass (accelerometer and magnetometer).
        Camera.CameraInfo backCamera = new Camera.CameraInfo();
        backCamera.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // An orientation of 90 means the sensor image has to be turned 90° clockwise to stand
        // upright in the natural display orientation.
        backCamera.orientation = 90;
        ShadowCamera.addCameraInfo(0, backCamera);
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magnetometer);

        // Must be a full class name on the test classpath; otherwise Class.forName throws.
        String name = System.getProperty("activity", "com.cytelin.satfinder.MainActivityNew");
        Intent intent = new Intent(app, Class.forName(name));
        String extras = System.getProperty("extras", "");
        // An empty property gives no pairs instead of one empty pair.
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            // With limit 2, any further '=' stays in the value. "msg=a=b" gives key msg and value
            // "a=b"; "n:long=5" gives key n, type long and value 5. A pair without '=' has no
            // keyValue[1] and throws.
            String[] keyValue = pair.split("=", 2);
            String[] keyType = keyValue[0].split(":", 2);
            putExtra(intent, keyType[0], keyType.length > 1 ? keyType[1] : "", keyValue[1]);
        }
        // setup runs create, start, post-create, resume and visible, so the window is attached and
        // laid out before it is drawn.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        settle();
        // Sent after setup, so any location listener registered during start-up receives it.
        shadowOf(locationManager).simulateLocation(fix);
        // The device lies flat, facing north.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
        // A field along +y points the top edge at magnetic north; the negative z part is the
        // field's downward dip in the northern hemisphere.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{0, 30, -30}).build());
        settle();
        // Taps the views named by id, in turn, as a user would (e.g. -Dclick=secondTab opens the map tab).
        String clicks = System.getProperty("click", "");
        for (String id : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            // getIdentifier returns 0 for an unknown name, so findViewById gives null and the tap
            // throws, ending the run.
            activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
            settle();
        }

        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view, for example 540×960 px for the default w360dp-h640dp
        // at hdpi (1.5×).
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // com.cytelin.satfinder.MainActivityNew becomes target/MainActivityNew.png; the target
        // directory has to exist already.
        File png = new File("target", name.substring(name.lastIndexOf('.') + 1) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + name + " written to " + png.getAbsolutePath() + "; texts on screen:");
        printTexts(root);
        // Only the most recent dialog is checked, and it is printed only while it is still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("A dialog is open on top of it; its texts:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    /** Runs what the main looper has due, giving background lookups (e.g. the address) time to post back. */
    private static void settle() throws InterruptedException {
        // Ten rounds of idling the main looper with 50 ms real sleeps give background threads at
        // least half a second to post results, which the next round then runs.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void putExtra(Intent intent, String key, String type, String value) {
        if (type.isEmpty()) {
            // Guessed in order boolean, int, double, string: "true" is boolean, "-12" int, "0.5"
            // or ".5" double, while "1." and "1e3" stay strings. A value like 3000000000 matches
            // the int pattern and parseInt throws, so it needs :long.
            type = value.matches("true|false") ? "boolean" : value.matches("-?\\d+") ? "int"
                    : value.matches("-?\\d*\\.\\d+") ? "double" : "string";
        }
        // An unknown explicit type falls to the default, so "n:short=5" puts the string "5".
        switch (type) {
            case "boolean": intent.putExtra(key, Boolean.parseBoolean(value)); break;
            case "int": intent.putExtra(key, Integer.parseInt(value)); break;
            case "long": intent.putExtra(key, Long.parseLong(value)); break;
            case "float": intent.putExtra(key, Float.parseFloat(value)); break;
            case "double": intent.putExtra(key, Double.parseDouble(value)); break;
            default: intent.putExtra(key, value);
        }
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE both stop the walk, so nothing under a hidden parent is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are walked in index order, depth first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
