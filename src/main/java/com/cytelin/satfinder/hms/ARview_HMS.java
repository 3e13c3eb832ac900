/*
 * Shows a camera fragment with an overlay and text readouts that guide the user toward a satellite
 * whose name, azimuth and elevation arrive as intent extras. onCreate loads the layout, labels and
 * preferences and adds the camera fragment and the overlay, while onResume and onPause register
 * and unregister the accelerometer and the magnetometer. A magnetometer event that follows at
 * least one accelerometer reading, and that yields a rotation matrix, produces a smoothed heading
 * and an elevation taken from roll. These update the text views, turn them green near the target
 * and reach the overlay through azimuthDisplay and elevationDisplay. The overlay redraws after
 * every sensor event and places its crosshair from the gap between the current and target angles.
 */
package com.cytelin.satfinder.hms;

import satellites.SatelliteCalculator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytelin.satfinder.R;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;

import core.app.ui.CameraFragment;
import core.util.math.filter.LowPassFilter;

public class ARview_HMS extends Activity implements
        SensorEventListener {

    /**
     * Elevation in degrees derived from roll in onSensorChanged and copied into elevationDisplay.
     */
    public double elevationAngle;
    /**
     * Variable to carry satellite elevation angle (Y axe)
     */
    public double targetElevation;

    /**
     * Variable to carry satellite azimuth angle (X axe)
     */
    public double targetAzimuth;


    public String satelliteName = "";

    public TextView elevationLabel;
    public TextView azimuthLabel;

    /**
     * The current angles the overlay reads on each draw. Only onSensorChanged sets them, so they
     * stay 0 until the first heading.
     */
    public double elevationDisplay;
    public double azimuthDisplay;

    public Sensor accelerometer, magnetometer;
    /**
     * Each array is null until its sensor first reports, and a null accelerometer array keeps the
     * heading code from running.
     */
    public float[] accelerometerValues;
    public float[] magneticValues;

    /**
     * The 16 slots give the 4x4 form that getRotationMatrix accepts, and getOrientation fills only
     * the first three of the four angles.
     */
    public float[] mRotationMatrix = new float[16];
    public float[] mOrientationAngles = new float[4];
    /**
     * Kept between events because each update builds on the previous value.
     */
    public float smoothedAzimuth = 0f;
    public float rollDegrees = 0f;  // theta




        public SensorManager sensorManager;

        public com.cytelin.satfinder.hms.ARview_HMS.OverlayView overlayView;

        public TextView azimuthView, elevationView;
        public TextView satelliteNameView;

        public boolean isRunning = false;

        /**
         * onCreate overwrites this with the lowPassFilter preference, whose default is 0.3, so 0.1
         * applies only until then.
         */
        public float lowPassAlpha = 0.1f;
        public double declinationOffset = 0;
        /**
         * Kept as a double, so a fractional offset from the preference counts in full.
         */
        public double compassOffset = 0;



        /**
         * {@inheritDoc}
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
              // The layout must be set first because every findViewById below, the fragment
              // container and the banner come from it.
              setContentView(R.layout.hms_activity_camera);
            azimuthView = findViewById(R.id.azimuth);
            elevationView = findViewById(R.id.elevation);
            azimuthLabel = findViewById(R.id.azimuth_text);
            elevationLabel = findViewById(R.id.elevation_text);

            // getExtras is null when the intent has no extras, which would throw here. An absent
            // double extra reads as 0.
            Intent i = getIntent();
            Bundle extras = i.getExtras();
            targetAzimuth = extras.getDouble("azymutOK");
            targetElevation = extras.getDouble("elewacjaOK");
            declinationOffset = extras.getDouble("dec", 0);

            double satellitePosition = extras.getDouble("satellitePosition");
            satelliteName = extras.getString("SatName");

            satelliteNameView = findViewById(R.id.satelliteName);
            satelliteNameView.setText(satelliteName);
            // String.format uses the default locale, so the decimal separator may be a comma.
            // 123.456 shows as 123.5°.
            final Resources res = getResources();

            // FORMAT AZIMUTH AND ELEVATION
            azimuthLabel.setText(res.getString(R.string.azimuth) + ": " + String.format("%.1f\u00b0", targetAzimuth));

            elevationLabel.setText(res.getString(R.string.elevation) + ": " + String.format("%.1f\u00b0", targetElevation));


            SharedPreferences myPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // parseDouble throws NumberFormatException if either stored preference is not a
            // number.
            lowPassAlpha = (float) Double.parseDouble(myPreference.getString("lowPassFilter", "0.3"));
            compassOffset = Double.parseDouble(myPreference.getString("compassOffset", "0.0"));

            /**
             * Get sensors
             */
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);


        // On recreation the fragment manager restores the fragment it already holds, so a new one
        // is added only on first creation.
        if (null == savedInstanceState) {

            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container,  new CameraFragment())
                    .commit();
        }


            // add overlay view to window
            overlayView = new com.cytelin.satfinder.hms.ARview_HMS.OverlayView(this);
            // The overlay is added after the layout, so it sits on top of the camera fragment's
            // container.
            addContentView(overlayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));


            // Obtain BannerView based on the configuration in the layout.
            HwAds.init(this);
            // HwAds.init runs before the banner is configured and loads its ad.
            BannerView bottomBanner = findViewById(R.id.hw_banner_view);
            AdParam adParam = new AdParam.Builder().build();
            bottomBanner.setAdId(getString(R.string.ad_id));
            bottomBanner.setBannerAdSize(BannerAdSize.BANNER_SIZE_320_50);
            bottomBanner.loadAd(adParam);


        }


        /**
         * {@inheritDoc}
         */
        @Override
        public void onPause() {
            super.onPause();
            sensorManager.unregisterListener(this ,accelerometer);
            sensorManager.unregisterListener(this ,magnetometer );



        }


        /**
         * {@inheritDoc}
         */
        @Override
        public void onResume() {
            super.onResume();
            // SENSOR_DELAY_UI requests a slower event rate than SENSOR_DELAY_GAME.
            sensorManager.registerListener(this ,accelerometer,SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this ,magnetometer,SensorManager.SENSOR_DELAY_UI);


        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Both arrays start from zeros, so the first filtered values blend the new samples
            // with 0.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                if (accelerometerValues == null) {
                    accelerometerValues = new float[3];
                }
                float alpha = lowPassAlpha;
                for (int xyz = 0; xyz < 3; xyz++)
                    accelerometerValues[xyz] = LowPassFilter.filter(
                            event.values[xyz], accelerometerValues[xyz], alpha, accelerometerValues[xyz]);
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                if (magneticValues == null) {
                    magneticValues = new float[3];
                }

                float alpha = lowPassAlpha;
                for (int xyz = 0; xyz < 3; xyz++)
                    magneticValues[xyz] = LowPassFilter.filter(event.values[xyz], magneticValues[xyz], alpha, magneticValues[xyz]);

                if (accelerometerValues != null && SensorManager.getRotationMatrix(mRotationMatrix, null, accelerometerValues, magneticValues)) {
                    // radians to degrees
                    SensorManager.getOrientation(mRotationMatrix, mOrientationAngles);
                    // 57.29578 is 180/π, so a is the heading and r the roll, both in degrees
                    // within [-180, 180].
                    float a = mOrientationAngles[0] * 57.29578f;
                    float p = mOrientationAngles[1];
                    float r = mOrientationAngles[2] * 57.29578f;

                    double degrees = 0;
                    int rotation;
                    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

                    // Build.VERSION.SDK is the API level as a string, and below 8 the older
                    // getOrientation call supplies the rotation.
                    if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                        rotation = windowManager.getDefaultDisplay().getOrientation();
                    } else {
                        rotation = windowManager.getDefaultDisplay().getRotation();
                    }

                    // The rotation in degrees feeds the heading sum below. Example: a = -30 at
                    // rotation 90 with declination 5 and offset 0 gives 425 % 360 = 65. Java's %
                    // keeps the sign, so if declination plus offset drops below -180 minus the
                    // rotation, the heading stays negative.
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

                    // i ta linia mozna ustawic preferencje z app
                    double azimuth = ((360 + a + degrees + declinationOffset + compassOffset) % 360);

                    // Each update halves the gap to the new heading, the shorter way round 0/360:
                    // previous 100 and new 110 give 105, previous 359 and new 1 give 0. Starting
                    // from 0, a steady 200 reads 280, 240, 220, and so on.
                    this.smoothedAzimuth = (float) ((smoothedAzimuth + SatelliteCalculator.headingDifference(azimuth, smoothedAzimuth) / 2 + 360) % 360);
                    // The roll in degrees is stored here for the elevation formula below.
                    this.rollDegrees = r;


                    azimuthDisplay = smoothedAzimuth;

                    // offset form x axis
                    double theta;
                    double phi;
                    theta = Math.toDegrees(Math.atan2(accelerometerValues[0], Math.sqrt(accelerometerValues[1] * accelerometerValues[1] + accelerometerValues[2] * accelerometerValues[2])));
                    phi = Math.toDegrees(Math.atan2(accelerometerValues[1], Math.sqrt(accelerometerValues[0] * accelerometerValues[0] + accelerometerValues[2] * accelerometerValues[2])));
                    theta = Math.toDegrees(Math.atan2(accelerometerValues[2], Math.sqrt(accelerometerValues[1] * accelerometerValues[1] + accelerometerValues[0] * accelerometerValues[0])));
                    // Java's % keeps the sign, so the result lies in (-180, 180). Roll -120 gives
                    // 30, roll -90 gives 0 and roll 0 gives -90.
                    elevationAngle = (-rollDegrees - 90) % 180;
                    elevationDisplay = elevationAngle;

                    // normalized gravity vector and its inclination
                    double[] gravity = new double[3];
                    gravity[0] = accelerometerValues[0];
                    gravity[1] = accelerometerValues[1];
                    gravity[2] = accelerometerValues[2];
                    phi = Math.toDegrees(Math.atan2(gravity[1], Math.sqrt(gravity[2] * gravity[2] + gravity[0] * gravity[0])));
                    double norm = Math.sqrt(gravity[2] * gravity[2] + (gravity[1] * gravity[1] + gravity[0] * gravity[0]));
                    gravity[0] /= norm;
                    gravity[1] /= norm;
                    gravity[2] /= norm;
                    long inclination = Math.round(Math.toDegrees(Math.acos(gravity[2])));

                    // Texts display and reactions
                    azimuthView.setText((int) smoothedAzimuth + "°");
                    // The elevation readout keeps one decimal in the default locale, while the
                    // azimuth readout above truncates through its int cast, so 359.7 shows as 359.
                    String elevationPrint = "" + String.format("%.1f°", elevationAngle);
                    elevationView.setText("" + elevationPrint);


                    // The elevation text turns green within 2 degrees of the target.
                    if (Math.abs(elevationDisplay - targetElevation) < 2) {
                        elevationView.setTextColor(Color.GREEN);
                    } else {
                        elevationView.setTextColor(Color.WHITE);
                    }



                    // The azimuth text turns green within 5 degrees of the target, measured
                    // through headingDifference the shorter way round 0/360.
                    if (Math.abs(SatelliteCalculator.headingDifference(smoothedAzimuth, targetAzimuth)) < 5) {
                        azimuthView.setTextColor(Color.GREEN);
                    } else {
                        azimuthView.setTextColor(Color.WHITE);
                    }


                }
            }

            // The overlay redraws after every event of either sensor, so it tracks the latest
            // azimuthDisplay and elevationDisplay.
            if (overlayView != null)
                overlayView.invalidate();

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}







    /**
         * A view to draw azimuth and elevation marker at their target coordinates.
         */
        public class OverlayView extends View {

            /**
             * Pixel positions of the marker lines, recomputed on each draw.
             */
            public int crosshairY=0;
            public int crosshairX=0;

            /**
             * {@inheritDoc}
             */
            public OverlayView(Context context) {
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
                // The angles are read once, so the marker positions and the colour test use the
                // same values for the whole draw.
                double azimuth = azimuthDisplay;
                double elevation = elevationDisplay;
                Paint paint = new Paint();
                paint.setAntiAlias( true );
                paint.setStyle(Paint.Style.FILL);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.RED);

                //get no visible marker horizontal position

                double elewSize  =  (SatelliteCalculator.headingDifference(targetAzimuth, azimuth) * 2) + ((double) (getWidth() / 2)) ;

                // Two pixels per degree of the gap, taken the shorter way round 0/360. With width
                // 1080, target 180 and azimuth 170, x = 20 + 540 = 560; target 1 and azimuth 359
                // give 4 + 540 = 544.
                crosshairX = (int)  elewSize ;

                // get no visible marker vertical position

                double bottomSize  =  (elevation * 2) + ((double) (getHeight() / 2)  - (targetElevation * 2)) ;

                // Two pixels per degree of elevation gap. With height 1920, elevation 20 and
                // target 30, y = 40 + 960 - 60 = 940, just above the centre line at 960.
                crosshairY = (int)  bottomSize ;

                // azimuth marker

                canvas.drawLine( crosshairX ,0,crosshairX, getHeight(),paint);

                // elevation marker
                canvas.drawLine( 0,crosshairY, getWidth(),crosshairY,paint);

                // The colour is chosen after the lines are drawn, so only the centre circle
                // changes. It uses the same 5 and 2 degree thresholds as the text readouts.
                if (Math.abs(SatelliteCalculator.headingDifference(azimuth, targetAzimuth)) < 5 &&
                        Math.abs(elevation - targetElevation) < 2) {
                    paint.setColor(Color.GREEN);
                } else {
                    paint.setColor(Color.RED);
                }

                // center circle

                canvas.drawCircle( getWidth()/2, getHeight()/2,
                        getHeight()/20,
                        paint );

            }

    }

}
