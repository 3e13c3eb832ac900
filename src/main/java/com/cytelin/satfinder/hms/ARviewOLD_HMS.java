/*
 * Shows a full-screen camera preview with a drawn overlay and a control panel so the user can
 * point the phone at a satellite whose name, azimuth and elevation arrive as intent extras.
 * onCreate builds the view stack, fills the labels and reads the low-pass and compass-offset
 * preferences. onResume opens the back camera and registers the accelerometer and magnetometer,
 * and onPause undoes both. Each sensor event filters its readings, and a magnetometer event that
 * follows at least one accelerometer reading, and that yields a rotation matrix, produces a
 * compass heading in azimuthDegrees and rollDegrees before a ReadoutUpdater is posted to the UI
 * thread. The overlay redraws after every event and places its crosshair from the target angles
 * and the bias fields.
 */
package com.cytelin.satfinder.hms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.cytelin.satfinder.R;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;

import core.app.ui.ar.CameraPreview;
import core.app.ui.ar.ReadoutUpdater;
import core.util.math.filter.LowPassFilter;

public class ARviewOLD_HMS extends Activity implements
        SensorEventListener {


    /**
     * Variable to set Bias correction of Y axe
     */
    public double elevationBias;
    /**
     * Variable to set Bias correction of X axe
     */
    public double azimuthBias;
    /**
     * Variable to carry satellite elevation angle (Y axe)
     */
    public double targetElevation;

    /**
     * Variable to carry satellite azimuth angle (X axe)
     */
    public double targetAzimuth;

    /**
     * Overwritten from targetElevation by the overlay on each draw, as azimuthDisplay below is
     * from targetAzimuth, and then read back for the marker positions and the colour test.
     */
    public double elevationDisplay;

    public double azimuthDisplay;
    /**
     * Variable to carry satellite name
     */

    public String satelliteName;

    /**
     * Compass offset in degrees added to the azimuth
     */
    public int compassOffset = 0;


    /**
     * system sensors
     */
    public Sensor accelerometer, magnetometer;

    public boolean isRunning = false;

    public SensorManager sensorManager;

    public OldOverlayView overlayView;

    public LayoutInflater layoutInflater = null;

    public CameraPreview cameraPreview;

    /**
     * Variable to get camera object instance
     */

    public Camera camera;


    // compass headings
    public float[] mRotationMatrix = new float[16];
    /**
     * getOrientation writes azimuth, pitch and roll into the first three slots only, so the fourth
     * stays 0.
     */
    public float[] mOrientationAngles = new float[4];

    /**
     * Both arrays stay null until their sensor first reports. The accelerometer array also acts as
     * the gate that holds back the heading math until gravity data exists, and filtering starts
     * from the zeros of each new array.
     */
    public float[] geomagneticValues;
    public float[] accelerometerValues;

    // Variable to carry compass azimuth
    public float azimuthDegrees = 0f;

    // Variable to carry compass roll
    public float rollDegrees = 0f;  // theta

    public TextView azimuthView, elevationView;
    public TextView satelliteNameView;


    // low-pass filter coefficient
    public float lowPassAlpha = 0f;

    public TextView elevationLabel;
    public TextView azimuthLabel;


    /*
     *   function to round double variable
     */
    public static double roundTo(double value, int mantissa) {
        // Math.pow gives 10^mantissa, e.g. 10 for mantissa 1. The long cast drops any fraction, so
        // a negative mantissa makes the mask 0 and the result NaN.
        double mask = (long) Math.pow(10, mantissa);
        // Example: roundTo(123.456, 1) turns 1234.56 into 1235 and divides by 10 to give 123.5.
        // Math.round rounds halves up.
        return (double) Math.round(value * mask) / mask;
    }

    public int angleTolerance = 15;

    /**
     * Magnetic declination in degrees, read from the "dec" extra with a default of 0 and added to
     * every computed heading.
     */
    public double declination = 0;


    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any setContentView, which is why it comes
        // straight after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // getExtras returns null when the intent carries no extras, and the next line would then
        // throw, so the starting intent must carry them. A missing angle reads as 0.
        Intent i = getIntent();
        Bundle extras = i.getExtras();

        satelliteName = extras.getString("SatName");
        targetElevation = extras.getDouble("elewacjaOK", 0.0);
        targetAzimuth = extras.getDouble("azymutOK", 0.0);
        declination = extras.getDouble("dec", 0);

        SharedPreferences myPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Sets lowPassAlpha, which is passed to LowPassFilter.filter for every axis of both
        // sensors. parseDouble throws NumberFormatException on a non-numeric preference, which
        // ends onCreate.
        lowPassAlpha = (float) Double.parseDouble(myPreference.getString("lowPassFilter", "0.3"));
        // The offset is parsed as a double and then truncated to an int, so "2.7" becomes 2 and
        // "-2.7" becomes -2.
        compassOffset = (int) Double.parseDouble(myPreference.getString("compassOffset", "0.0"));

        // add overlay view to window
        overlayView = new OldOverlayView(this);
        setContentView(overlayView);

        //add camera view to window
        cameraPreview = new CameraPreview(this);
        // Each setContentView replaces the whole content. After these calls the stack is the
        // camera preview at the bottom with the overlay added above it, and the control layout is
        // added last on top.
        setContentView(cameraPreview);

        //add overlay view to window
        addContentView(overlayView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setContentView(cameraPreview);


        addContentView(overlayView, new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        /**
         * inflate hms_control layout
         */
        layoutInflater = LayoutInflater.from(getBaseContext());
        // The layout is inflated with a null parent, so its root layout params are dropped and the
        // MATCH_PARENT params below apply instead.
        View viewControl = layoutInflater.inflate(R.layout.hms_control , null);


        /**
         * Set layout view
         */

        LayoutParams layoutParamsControl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.MATCH_PARENT);
        addContentView(viewControl, layoutParamsControl);

        /**
         * Get control layout fields
         */
        azimuthView = findViewById(R.id.azimuth);
        // These lookups search the whole window and succeed only because the control layout was
        // added just above.
        elevationView = findViewById(R.id.elevation);
        satelliteNameView = findViewById(R.id.satelita);
        azimuthLabel = findViewById(R.id.azimuth_text);
        elevationLabel = findViewById(R.id.elevation_text);

        /**
         * Set layout values
         */

        satelliteNameView.setText(satelliteName);
        // roundTo keeps one decimal in the labels, so 123.456 shows as 123.5 followed by the
        // degree sign.
        final Resources res = getResources();
        // FORMAT AZIMUTH AND ELEVATION
        azimuthLabel.setText(res.getString(R.string.azimuth) + " " + roundTo(targetAzimuth, 1) + "\u00b0");

        elevationLabel.setText(res.getString(R.string.elevation) + " " + roundTo(targetElevation, 1) + "\u00b0");




        /**
         * Get sensors
         */
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // getDefaultSensor returns null on a device without that sensor. The same references are
        // later passed to register and unregister.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);



        // Obtain BannerView based on the configuration in the layout.
        HwAds.init(this);
        // HwAds.init runs before the banner is configured and loads its ad.
        BannerView bottomBanner = findViewById(R.id.hw_banner_view);
        AdParam adParam = new AdParam.Builder().build();
        bottomBanner.setAdId(getString(R.string.ad_id));
        bottomBanner.setBannerAdSize(BannerAdSize.BANNER_SIZE_320_50);
        bottomBanner.loadAd(adParam);

        // query display orientation (result unused)
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Build.VERSION.SDK is the API level as a string, and levels below 8 use the older
        // getOrientation call.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            windowManager.getDefaultDisplay().getOrientation();
        } else {
            windowManager.getDefaultDisplay().getRotation();
        }

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        // Sensor updates stop while paused, and onResume registers the listeners again.
        sensorManager.unregisterListener(this ,accelerometer);
        sensorManager.unregisterListener(this ,magnetometer );
        // release camera
        if (camera != null) {
            // The preview's reference is cleared before release, so the preview no longer holds a
            // released camera.
            cameraPreview.camera = null;
            camera.release();
            camera = null;
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        sensorManager.registerListener(this ,accelerometer,SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this ,magnetometer,SensorManager.SENSOR_DELAY_GAME);

        // Camera.open returns null when there is no back-facing camera, and the null checks below
        // handle that case.
        camera = Camera.open(); // opened back camera
        cameraPreview.camera = camera;


        if (camera != null) {
            // The supported sizes are handed to the preview before requestLayout, so its next
            // layout pass can choose among them.
            cameraPreview.supportedPreviewSizes = camera.getParameters()
                    .getSupportedPreviewSizes();
            cameraPreview.requestLayout();
        }


        if (null != this.camera) {
            // The loop stops at the first back-facing camera. If there is none, cameraInfo keeps
            // the data of the last camera checked.
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Camera.open() opened the first back-facing camera, so its id is looked up.
            for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                Camera.getCameraInfo(id, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) break;
            }
            int displayRotation = this.getWindowManager().getDefaultDisplay().getRotation();

            int degrees = 0;
            switch (displayRotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            // For a back camera the result is (sensor orientation - display degrees + 360) % 360,
            // e.g. sensor 90 gives 90 at rotation 0 and 0 at rotation 90. For a front camera the
            // angles are added and then mirrored with 360 - result, so sensor 270 at rotation 0
            // gives 90.
            int result;
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (cameraInfo.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                result = (cameraInfo.orientation - degrees + 360) % 360;
            }
            this.camera.setDisplayOrientation(result);
        }

    }



    /**
     * {@inheritDoc}
     */
    @Override
    public void onSensorChanged(SensorEvent event) {



        // Only the accelerometer and the magnetometer are registered, so these two type checks
        // cover every event.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            if (accelerometerValues == null) {
                accelerometerValues = new float[3];
            }
            // copy new accelerometer data into accel array
            // then use the low pass filter
            float alpha = lowPassAlpha;
            // LowPassFilter.filter receives the new sample, the previous filtered value twice and
            // alpha, and its result replaces the stored axis.
            for (int xyz = 0; xyz < 3; xyz++)
                accelerometerValues[xyz] = LowPassFilter.filter(
                        event.values[xyz], accelerometerValues[xyz], alpha, accelerometerValues[xyz]);

        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            if (geomagneticValues == null) {
                geomagneticValues = new float[3];
            }
            // copy new magnetometer data into mag array
            // then use the low pass filter
            float alpha = lowPassAlpha;
            for (int xyz = 0; xyz < 3; xyz++)
                geomagneticValues[xyz] = LowPassFilter.filter(
                        event.values[xyz], geomagneticValues[xyz], alpha, geomagneticValues[xyz]);
            // The heading is computed only on magnetometer events and only after an accelerometer
            // reading exists. getRotationMatrix returns false, which skips the update, when the
            // readings cannot give a matrix, as in free fall.
            if (accelerometerValues != null && SensorManager.getRotationMatrix(mRotationMatrix, null, accelerometerValues, geomagneticValues)) {
                // get orientation (radians to degrees)
                SensorManager.getOrientation(mRotationMatrix, mOrientationAngles);
                // 57.29578 is 180/π, which turns the azimuth in [-π, π] radians into degrees.
                float azimuth_raw = mOrientationAngles[0] * 57.29578f;
                float pitch = mOrientationAngles[1];
                float roll = mOrientationAngles[2] * 57.29578f;
                // get display orientation
                int rotation =  ARviewOLD_HMS.this.getWindowManager().getDefaultDisplay().getRotation();
                float degrees = 0;
                switch (rotation) {
                    case Surface.ROTATION_0:
                        degrees = 0;
                        break;
                    case Surface.ROTATION_90:
                        degrees = 90;
                        break;
                    case Surface.ROTATION_180:
                        degrees = 180;
                        break;
                    case Surface.ROTATION_270:
                        degrees = 270;
                        break;
                    default:
                        break;
                }
                // Adding 360 lifts the raw value out of the negatives, and the display rotation
                // shifts the heading for a turned screen. Example: raw -30 at rotation 90 with
                // declination 5 and offset 0 gives 420, then 425 % 360 = 65. Java's % keeps the
                // sign, so if declination plus offset drops below -180 the result can come out
                // negative.
                azimuth_raw = azimuth_raw + 360 + degrees;
                azimuth_raw = (float) (( azimuth_raw + declination + compassOffset) % 360);

                azimuthDegrees = azimuth_raw;
                rollDegrees = roll;
                // The ReadoutUpdater is built around this activity and posted to the UI thread
                // after azimuthDegrees and rollDegrees have been updated.
                this.runOnUiThread(new ReadoutUpdater(this));



            }
        }

        // The overlay redraws after every event of either sensor, even when no heading was
        // computed.
        if (overlayView != null)
            overlayView.invalidate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * A view to draw azimuth and elevation marker at their target coordinates.
     */
    public class OldOverlayView extends View {

        /**
         * Pixel positions of the vertical and horizontal marker lines, recomputed on every draw.
         */
        public int crosshairY = 0;
        public int crosshairX = 0;

        /**
         * {@inheritDoc}
         */
        public OldOverlayView(Context context) {
            super(context);
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public void onDraw(Canvas canvas) {
            // The displayed angles are copied from the target on every draw, so the markers depend
            // only on the target and bias fields, not on the sensor readings.
            azimuthDisplay = targetAzimuth;
            elevationDisplay = targetElevation;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            /**
             * Draw clear drawing lines
             */
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.RED);

            //get no visible marker horizontal position

            double elewSize = (azimuthDisplay * 2) + ((double) (getWidth() / 2) - (azimuthBias * 2));

            // Two pixels per degree from the centre, where getWidth() / 2 is integer division.
            // With width 1080, azimuth 180 and bias 0, x = 360 + 540 = 900.
            crosshairX = (int) elewSize;

            // get no visible marker vertical position

            double bottomSize = (elevationBias * 2) + ((double) (getHeight() / 2) - (elevationDisplay * 2));

            // With height 1920, elevation 30 and bias 0, y = 0 + 960 - 60 = 900, so a larger
            // elevation moves the line up.
            crosshairY = (int) bottomSize;

            // azimuth marker

            canvas.drawLine(crosshairX, 0, crosshairX, getHeight(), paint);

            // elevation marker
            canvas.drawLine(0, crosshairY, getWidth(), crosshairY, paint);

            // The colour is chosen after both lines are drawn, so it affects only the centre
            // circle. The circle turns green when the bias is within 5 degrees of the azimuth and
            // within 2 of the elevation.
            if (Math.abs(azimuthBias - azimuthDisplay) < 5 &&
                    Math.abs(elevationBias - elevationDisplay) < 2) {
                paint.setColor(Color.GREEN);
            } else {
                paint.setColor(Color.RED);
            }

            // center circle

            canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                    getHeight() / 20, paint);

        }
    }
}
