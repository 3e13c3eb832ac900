/*
 * Shows the device's heading in degrees and turns it green when it is within 5 degrees of
 * targetAzimuth. The heading comes from one of two paths chosen by useGyroscope: the rotation
 * vector sensor, or low-pass filtered accelerometer and magnetometer readings combined into a
 * rotation matrix. Location from the fused location provider only feeds updateDeclination, and
 * that declination is added to the heading on both paths. onViewCreated must run first: it binds
 * the views, fetches the SensorManager and builds the location request and callback. onResume and
 * onPause then start and stop the sensor and location listeners. The mode and filter strength are
 * kept in the "MyPref" preferences, read on resume and written on pause.
 */
package com.cytelin.satfinder.fragments;

import satellites.LayoutIds;
import satellites.SatelliteCalculator;
import satellites.StringIds;
import satellites.ViewIds;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.Locale;

public class fragment_sensors extends Fragment implements SensorEventListener {

    /**
     * Views bound in onViewCreated; every sensor and location callback writes to them, so
     * listeners must not be registered before the view exists.
     */
    private TextView accelerometerStatus, compassStatus, gyroscopeStatus, sensorWarning, sensorUnavailableText, accuracyWarning, azimuthText, lpfLabel;
    private CheckBox gyroscopeCheckBox, compassCheckBox;

    private SensorManager sensorManager;

    /**
     * Picks the heading path: true uses the rotation vector, false uses the filtered accelerometer
     * and magnetometer. It is loaded from preferences on resume, set by the two check boxes,
     * forced false when no gyroscope is reported, and saved on pause.
     */
    private Boolean useGyroscope = true;

    /**
     * Both clients are created in onViewCreated; locationRequest and locationCallback are also
     * built there, before onResume and onPause use them.
     */
    SettingsClient settingsClient;
    LocationCallback locationCallback;
    LocationRequest locationRequest;
    private FusedLocationProviderClient fusedLocationClient;

    double latitude = 0, longitude = 0;
    /**
     * declination is rewritten by updateDeclination on each location fix; declination and
     * declinationCorrection are both added to the heading on both paths.
     */
    double declination = 0, magneticDeclination = 0, declinationCorrection = 0;

    /**
     * The 16-element (4x4) form is accepted by both SensorManager.getRotationMatrix and
     * getOrientation; getOrientation fills only the first three angle slots.
     */
    private float[] rotationMatrix = new float[16];
    private float[] orientationAngles = new float[4];
    float azimuth = 0, pitch = 0, roll = 0;
    float azimuthDegrees, pitchDegrees, rollDegrees;

    private SeekBar lpfSeekBar;

    private boolean useLowPass = false;

    /**
     * Weight of each new reading in the two low-pass filters. The 0.1 start value is replaced on
     * resume by the stored value (default 0.3), and then by seek bar progress divided by 100.
     */
    float lowPassFactor = 0.1f;

    /**
     * Filter state for each sensor. It stays null until that sensor's first event, and compass
     * mode cannot compute a heading until both arrays exist.
     */
    float[] accelerometerValues;
    float[] magneticValues;

    /**
     * Heading the display is compared against; the text turns green while the heading is within 5
     * degrees of it.
     */
    double targetAzimuth = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the toolbar's home (up) item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(LayoutIds.fragment_sensors, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button; the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            requireActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Order: location updates are removed, all sensor listeners are dropped, then the mode and
        // filter strength are persisted for the next onResume.
        super.onPause();

        // Stop listening to the location update
        removeLocationUpdates();

        // A single call unregisters this listener from all three sensors registered in onResume.
        sensorManager.unregisterListener(this);

        savePreferences();
    }

    @Override
    public void onResume(){
        super.onResume();

        // Syncs the check boxes to the current useGyroscope before preferences are read. Their
        // listeners fire only on a real change and reassign the same value, so the state stays
        // consistent.
        updateSensorUi();

        SharedPreferences prefs = requireActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // The stored mode overrides the in-memory one. checkSensorAvailability below may still
        // force it to false, and the second updateSensorUi call then shows the final choice.
        useGyroscope = prefs.getBoolean("useGyroscope", true);

        //Register Sensor Listeners
        Sensor rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // The accelerometer and magnetometer are registered in both modes, so their filtered
        // values are already settled when the user switches to compass mode. getDefaultSensor
        // returns null when the device lacks a sensor, hence the null guards.
        Sensor mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mMagnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        int samplingRate = SensorManager.SENSOR_DELAY_UI;

        if(mAccelerometer != null)
            sensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        if(mMagnetometer != null)
            sensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_UI);
        if (rotationVectorSensor != null)
            sensorManager.registerListener(this, rotationVectorSensor, samplingRate);

        // ======================================================================
        // Setup Location Manager to get realtime location update.
        // ======================================================================

        // Request location updates, once location permission is granted: on a first start the
        // request made in onViewCreated is still open here, and the next resume makes the calls.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The last cached fix sets the declination at once; the periodic updates then keep it
            // current every 10 seconds.
            fetchLastLocation();
            requestLocationUpdates();
        }

        checkSensorAvailability();

        updateSensorUi();

        // Setting the progress fires onProgressChanged, which stores progress/100 back into
        // lowPassFactor. For example, a stored 0.3 becomes progress 30 and factor 0.30 again.
        lowPassFactor = prefs.getFloat("cLPF", 0.3f);
        lpfSeekBar.setProgress(Math.round(lowPassFactor * 100));
        lpfLabel.setText(String.format("%s = %.2f", getString(StringIds.use_low_pass_filter), lowPassFactor));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        accelerometerStatus = view.findViewById(ViewIds.accelerometer_status);
        compassStatus = view.findViewById(ViewIds.compass_status);
        gyroscopeStatus = view.findViewById(ViewIds.gyroscope_status);
        sensorWarning = view.findViewById(ViewIds.sensor_available_warning);
        sensorUnavailableText = view.findViewById(ViewIds.sensor_unavailable_text);
        gyroscopeCheckBox = view.findViewById(ViewIds.use_gyro_check_box);
        compassCheckBox = view.findViewById(ViewIds.use_compass_check_box);
        accuracyWarning = view.findViewById(ViewIds.sensor_accuracy_warning);
        azimuthText = view.findViewById(ViewIds.current_heading_text);
        lpfSeekBar = view.findViewById(ViewIds.lpf_seekbar);
        lpfLabel = view.findViewById(ViewIds.lpf_seekbar_label);

        // onResume and onPause both use this manager, so they depend on onViewCreated having run
        // first.
        sensorManager = (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE);

        // ==========================================================================
        // Check box tick
        // ==========================================================================

        gyroscopeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two boxes act as a radio pair: updateSensorUi unchecks the other box, and
                // that box's listener writes the same mode again.
                useGyroscope = isChecked;
                updateSensorUi();
            }
        });

        compassCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked compass box means compass mode, so the flag is the inverse of the box
                // state.
                useGyroscope = !isChecked;
                updateSensorUi();
            }
        });

        // =====================================================================
        // Low Pass Filter Seek Bar
        // =====================================================================
        lpfSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps linearly to the filter weight; for example, progress 25 gives
                // 0.25.
                lowPassFactor = (float) (progress / 100.0);
                lpfLabel.setText(String.format(Locale.getDefault(), "%s = %.2f", getString(StringIds.use_low_pass_filter), lowPassFactor));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A weight of 0 would freeze both filters, since each update adds 0 times the
                // change. Releasing at 0 snaps the bar to 1, which gives a weight of 0.01 through
                // onProgressChanged.
                if (lowPassFactor == 0)
                    lpfSeekBar.setProgress(1);
            }
        });

        // ======================================================================
        // Setup Location Permission
        // ======================================================================
        requestLocationPermissions();

        // ======================================================================
        // Setup Location Manager to get realtime location update.
        // ======================================================================
        settingsClient = LocationServices.getSettingsClient(requireActivity());
        // The callback built below and this client are used by requestLocationUpdates and
        // removeLocationUpdates. They must exist before the first onResume.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity());

        // Wake up the location dialog if the GPS is off
        // If the location is on, do nothing.
        checkLocationSettings();

        // Create a Location Request
        locationRequest = new LocationRequest();
        // Interval in milliseconds, so updates are requested every 10 seconds.
        locationRequest.setInterval(10000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Create a callback that will be notified when the location changes
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Each location result only refreshes the declination from its most recent
                // location.
                if (locationResult != null) {
                    // Update declination if there is location update
                    updateDeclination(locationResult.getLastLocation());
                }
            }
        };

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // SENSOR_STATUS_UNRELIABLE and ACCURACY_LOW are below MEDIUM and show the warning. All
        // three sensors report here, so the last sensor to report decides whether it is visible.
        if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            accuracyWarning.setVisibility(View.VISIBLE);
        }
        else {
            accuracyWarning.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer and magnetometer events go through their filters. Rotation vector events
        // are stored unfiltered and drive the heading only in gyroscope mode.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            lowPassAccelerometer(event);
        }
        else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            lowPassMagnetic(event);
        }
        else if(event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            // NOTE: data in rotation vector is not passed through the low pass filter
            System.arraycopy(event.values, 0, rotationVector, 0, rotationVector.length);

            // The vector is copied even in compass mode, but the heading is updated from it only
            // in gyroscope mode.
            if(useGyroscope)
                updateOrientationFromRotationVector();
        }
    }

    /**
     * Holds the first three rotation vector components; with a length of 3,
     * getRotationMatrixFromVector derives the scalar part itself.
     */
    private final float[] rotationVector = new float[3];
    private float[] rotationMatrix9 = new float[9];

    /**
     * Update azimuth from gyroscope/rotation vector values
     */

    private void updateOrientationFromRotationVector() {
        // Update orientation values based on Rotation Vector Sensor
        SensorManager.getRotationMatrixFromVector(rotationMatrix9, rotationVector);
        // This is the same array, not a copy, so the next event overwrites it.
        float[] rotated = rotationMatrix9;

        float[] values = new float[3];
        SensorManager.getOrientation(rotated, values);
        // getOrientation returns radians in the order azimuth, pitch, roll; these fields keep the
        // gyroscope path's angles in degrees.
        azimuthDegrees = (float) Math.toDegrees(values[0]);
        pitchDegrees = (float) Math.toDegrees(values[1]);
        rollDegrees = (float) Math.toDegrees(values[2]);
        // getOrientation reports azimuth in -180..180 and Java's % keeps the sign, so 360 is added
        // first: -30 + 360 + declination 2 gives 332. The result stays non-negative as long as
        // declination + declinationCorrection is at least -180.
        azimuth = (float) ((azimuthDegrees + 360f + declination + declinationCorrection) % 360);
        pitch = pitchDegrees;
        roll = rollDegrees;

        // The int cast truncates toward zero, so 331.7 is shown as "331°".
        azimuthText.setText((int)azimuth + "°");
        // The absolute headingDifference to the target selects the colour: green under 5 degrees,
        // dark grey otherwise.
        if(Math.abs(SatelliteCalculator.headingDifference(azimuth, targetAzimuth)) < 5)
            azimuthText.setTextColor(0xff00bb00);
        else
            azimuthText.setTextColor(0xff212121);
    }

    /**
     * Exponential smoothing: each component moves a fraction alpha toward the new reading.
     * Starting from the zero-filled array with alpha 0.3 and a steady reading of 40, it gives 12,
     * then 20.4, and approaches 40.
     */
    private void lowPassMagnetic(SensorEvent event) {

        if (magneticValues == null)
            magneticValues = new float[3];

        final float alpha = lowPassFactor;

        for (int i = 0 ; i < 3 ; i++) {
            magneticValues[i] += alpha * (event.values[i] - magneticValues[i]);
        }

        // Only magnetometer events trigger a compass-mode recompute, and only after at least one
        // accelerometer event has arrived.
        if (accelerometerValues != null && !useGyroscope) {
            updateOrientationFromMatrix();
        }
    }

    /**
     * Same filter as lowPassMagnetic. It does not recompute the heading, so the compass path
     * updates at the magnetometer's pace.
     */
    private void lowPassAccelerometer(SensorEvent event) {

        if (accelerometerValues == null)
            accelerometerValues = new float[3];

        final float alpha = lowPassFactor;

        for (int i = 0 ; i < 3 ; i++) {
            accelerometerValues[i] += alpha * (event.values[i] - accelerometerValues[i]);
        }
    }

    /**
     * getRotationMatrix returns false when the inputs give no usable matrix, for example in free
     * fall; the heading is then left unchanged.
     */
    private void updateOrientationFromMatrix() {
        // Update rotation matrix, which is needed to update orientation angles.
        if (SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues)) {
            SensorManager.getOrientation(rotationMatrix, orientationAngles);

            // Multiplying by 180/π converts radians to degrees. These locals shadow the fields of
            // the same name, so the gyroscope path's fields are not touched here.
            float azimuthDegrees = orientationAngles[0] * 57.29577951f;
            float pitchDegrees = orientationAngles[1] * 57.29577951f;
            float rollDegrees = orientationAngles[2] * 57.29577951f;

            WindowManager windowManager = (WindowManager) requireActivity().getSystemService(Context.WINDOW_SERVICE);

            double rotation;

            // The display rotation, as 0, 90, 180 or 270 degrees, is added to the compass reading;
            // unknown codes count as 0.
            int rotationCode = windowManager.getDefaultDisplay().getRotation();
            switch (rotationCode) {
                case Surface.ROTATION_90:
                    rotation = 90;
                    break;
                case Surface.ROTATION_180:
                    rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    rotation = 270;
                    break;
                case Surface.ROTATION_0:
                default:
                    rotation = 0;
                    break;
            }

            // Move the previous azimuth halfway to the new reading, the shorter way round 0/360:
            // previous 359 and reading 1 give 0
            double reading = (azimuthDegrees + 360f + rotation + declination + this.declinationCorrection) % 360;
            // Adding 360 before % 360 brings a result that dips below 0 back into 0..360.
            this.azimuth = (float) ((azimuth + SatelliteCalculator.headingDifference(reading, azimuth) / 2 + 360) % 360);
            this.pitch = pitchDegrees;
            this.roll = rollDegrees;
            // correctedAzimuth adds declination and display rotation to compassHeading but not
            // declinationCorrection.
            correctedAzimuth = (compassHeading + declination + rotation) % 360;

            // Same display rule as the gyroscope path: truncated degrees, green within 5 degrees
            // of targetAzimuth.
            azimuthText.setText((int)azimuth + "°");
            if(Math.abs(SatelliteCalculator.headingDifference(azimuth, targetAzimuth)) < 5)
                azimuthText.setTextColor(0xff00bb00);
            else
                azimuthText.setTextColor(0xff212121);
        }
    }

    /**
     * Availability comes from the device's declared system features, not from SensorManager
     * lookups. Each status label is coloured green if its feature is present and red if absent.
     */
    private void checkSensorAvailability() {
        PackageManager PM = requireActivity().getPackageManager();

        boolean accelerometerAvailable = PM.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        boolean compassAvailable = PM.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
        boolean gyroscopeAvailable = PM.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);

        if (accelerometerAvailable)
            accelerometerStatus.setTextColor(Color.parseColor("#00971a"));
        else accelerometerStatus.setTextColor(Color.parseColor("#D50000"));
        if (compassAvailable)
            compassStatus.setTextColor(Color.parseColor("#00971a"));
        else compassStatus.setTextColor(Color.parseColor("#D50000"));
        if (gyroscopeAvailable)
            gyroscopeStatus.setTextColor(Color.parseColor("#00971a"));
        else gyroscopeStatus.setTextColor(Color.parseColor("#D50000"));

        // A heading is possible with a gyroscope alone or with accelerometer plus compass. Each
        // check box is shown only when its own path is possible.
        if (gyroscopeAvailable || (accelerometerAvailable && compassAvailable)) {
            sensorWarning.setVisibility(View.GONE);

            if (gyroscopeAvailable)
                gyroscopeCheckBox.setVisibility(View.VISIBLE);
            else {
                gyroscopeCheckBox.setVisibility(View.GONE);
                // With no gyroscope, compass mode is forced, and the later updateSensorUi call
                // ticks the compass box.
                useGyroscope = false;
            }

            if (accelerometerAvailable && compassAvailable)
                compassCheckBox.setVisibility(View.VISIBLE);
            else {
                compassCheckBox.setVisibility(View.GONE);
            }
        }
        else {
            // No usable path: the warning is shown and both mode boxes are hidden, so the user
            // cannot pick a mode.
            sensorWarning.setVisibility(View.VISIBLE);

            sensorUnavailableText.setVisibility(View.GONE);

            gyroscopeCheckBox.setVisibility(View.GONE);
            compassCheckBox.setVisibility(View.GONE);

        }
    }

    private void updateSensorUi() {
        // The filter seek bar and its label apply only to the accelerometer and magnetometer path,
        // so they are hidden in gyroscope mode. INVISIBLE keeps their layout space.
        if (useGyroscope) {
            gyroscopeCheckBox.setChecked(true);
            compassCheckBox.setChecked(false);

            lpfLabel.setVisibility(View.INVISIBLE);
            lpfSeekBar.setVisibility(View.INVISIBLE);
        }
        else {
            gyroscopeCheckBox.setChecked(false);
            compassCheckBox.setChecked(true);

            lpfLabel.setVisibility(View.VISIBLE);
            lpfSeekBar.setVisibility(View.VISIBLE);
        }
    }

    private void savePreferences() {
        // This is the same "MyPref" file that onResume reads through the application context.
        SharedPreferences prefs = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("useGyroscope", useGyroscope);

        // Progress 0 is stored as the 0.3 default rather than as a zero weight; otherwise
        // progress/100 is stored, so 45 becomes 0.45.
        if (lpfSeekBar.getProgress() == 0)
            editor.putFloat("cLPF", 0.3f);
        else
            editor.putFloat("cLPF", (float) (lpfSeekBar.getProgress() / 100.0));

        // apply writes asynchronously, so onPause does not block on disk.
        editor.apply();
    }

    // ================================================================================================
    // CHECK USERS' DEVICE'S LOCATION SETTINGS
    // ================================================================================================
    private void checkLocationSettings() {

        // The settings check uses a fresh default LocationRequest, not the 10-second high-accuracy
        // request built in onViewCreated.
        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder().addLocationRequest(new LocationRequest());

        LocationSettingsRequest locationSettingsRequest = builder.build();

        // A task to check the location in an async way
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Setting is satisfied. Location can be acquired by `requestLocationUpdates()`
                // All location settings are satisfied. The client can initialize
                // location requests here.
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Status codes other than the two handled below fall out of the switch with no
                // action.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.

                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            // Shows the system dialog to turn location on. Request code 0
                            // identifies its result, which is delivered to the host activity; a
                            // failure to send the intent is dropped.
                            resolvable.startResolutionForResult(requireActivity(),
                                    0);
                            // if the turn on location dialog is shown and user chose yes, the result will be back to onActivityResult()

                        } catch (IntentSender.SendIntentException sendEx) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way
                        // to fix the settings so we won't show the dialog.

                        // Do nothing
                        break;
                }
            }
        });

    }

    // ================================================================================================
    // ASK FOR LOCATION RUNTIME PERMISSION ACCESS
    // ================================================================================================
    private void requestLocationPermissions() {
        // API 28 and below, and API 30 and above (which ignore a request that joins background
        // location with fine and coarse), ask for fine and coarse location with request code 1.
        // API 29 also asks for background location with code 2. Results go to the host activity.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Requesting location permissions for API Level 28 and below, and 30 and above
            if (ContextCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                // Request code 1 marks the fine-and-coarse request; the API 29 branch below uses
                // code 2.
                String[] PERMISSIONS_LOCATION = {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION};

                // Enquire permission without explain

                ActivityCompat.requestPermissions(requireActivity(),
                        PERMISSIONS_LOCATION,
                        1);

            }

        } else {
            // Requesting Background Permission for API Level 29
            if (ContextCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                // For Android Version 10 or API level 29
                // Array of Permission String to request
                // It needs another permission to run on background mode
                String[] PERMISSIONS_LOCATION = {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION};

                // Enquire permission without explain

                ActivityCompat.requestPermissions(requireActivity(),
                        PERMISSIONS_LOCATION,
                        2);

            }

        }

    }

    // ================================================================================================
    // GET THE LOCATION OF THE DEVICE USING LAST LOCATION MANAGER
    // ================================================================================================
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    /** Get Current Location */
    private void fetchLastLocation() {
        // Called only from onResume after a location permission check passes.
        Task<Location> task = fusedLocationClient.getLastLocation();

        task.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // getLastLocation gives null when no cached fix exists; the declination then waits
                // for the periodic updates.
                if (location == null)
                    return;

                updateDeclination(location);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Do nothing
            }
        });
    }

    // ================================================================================================
    // GET A REALTIME LOCATION UPDATES
    // ================================================================================================
    @SuppressLint("MissingPermission")
    /** GET a realtime location update */
    private void requestLocationUpdates() {
        // Results are delivered on the main looper, so the callback can write declination without
        // any cross-thread handoff with the sensor callbacks.
        Task<Void> task = fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Request location update is successful
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Do nothing
            }
        });

    }

    // ================================================================================================
    // Stop Listening to the device's location
    // ================================================================================================
    /** Stop listening to any further updates */
    private void removeLocationUpdates() {
        // Runs on every pause, including when updates were never requested because permission was
        // missing.
        Task<Void> task = fusedLocationClient.removeLocationUpdates(locationCallback);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Remove location update is successful
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Do nothing
            }
        });

    }

    //method to process the location updates
    /**
     * Update the magnetic declination for the location of the device
     * @param location The location object of the device
     */
    private void updateDeclination(Location location) {

        // A new calculator is built per fix. The declination it returns for the fix's coordinates
        // is applied from the next sensor event onward.
        SatelliteCalculator sc = new SatelliteCalculator();
        declination = sc.getMagneticDeclination(location.getLatitude(), location.getLongitude());
    }

    /**
     * Read only when computing correctedAzimuth in updateOrientationFromMatrix.
     */
    double compassHeading = 0;

    // The user's true compass heading in degrees taking care of magnetic declination
    double correctedAzimuth = 0;

}
