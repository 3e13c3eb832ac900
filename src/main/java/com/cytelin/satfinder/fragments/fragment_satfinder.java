/*
 * Shows a pointer for aiming a dish at a satellite: it gets a device location (fused location
 * fixes, or coordinates typed in elsewhere and kept in preferences), computes the satellite's
 * azimuth, elevation and offset and the local magnetic declination, and turns a compass image as
 * orientation sensors report. Each location path ends in updateLocation, which stores
 * satelliteAzimuth and magneticDeclination; the sensor handlers read those fields on their next
 * event to correct the heading and colour the bearing text. onViewCreated must create the location
 * clients, callback and sensorManager before onResume requests updates and registers listeners,
 * and onPause undoes both and saves the last fix. The address lookup runs on its own thread and
 * posts its text back to the UI thread.
 */
package com.cytelin.satfinder.fragments;

import satellites.LayoutIds;
import satellites.MenuIds;
import satellites.SatelliteCalculator;
import satellites.StringIds;
import satellites.ViewIds;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.SettingsClient;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.cytelin.satfinder.SelectLocation;
import com.cytelin.satfinder.SelectSatellite;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class fragment_satfinder extends Fragment implements SensorEventListener {

    // Location
    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    LocationRequest locationRequest;

    /**
     * Provides access to the Fused Location Provider API.
     */
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Provides access to the Location Settings API.
     */
    SettingsClient settingsClient;

    /**
     * Callback for Location events.
     */
    LocationCallback locationCallback;

    /**
     * Represents a geographical location.
     */
    Location lastLocation;

    /**
     * Locality and street lines from the address lookup; updateLocation appends "*" to them until
     * the lookup posts new text.
     */
    TextView localityText;
    TextView streetText;
    TextView coordinatesText;
    TextView declinationText;

    /**
     * Long-pressing the satellite name opens the satellite selection screen.
     */
    TextView satelliteNameText;
    TextView satAzimuthText;
    TextView satElevationText;
    TextView satOffsetText;

    TextView sourceText;

    double latitude= 0, longitude=0;

    TextView bearingText;

    /**
     * Shown or hidden by onAccuracyChanged.
     */
    TextView accuracyWarningText;

    ImageView compassImage;
    ImageView satelliteImage;

    /**
     * Long-pressing this layout opens the location selection screen.
     */
    ConstraintLayout locationLayout;


    /**
     * Written only by updateOrientationFromVector; updateOrientation works with a local variable
     * of the same name.
     */
    float azimuth;
    private SensorManager sensorManager;

    /**
     * Its length of 16 makes SensorManager.getRotationMatrix fill it as a 4x4 matrix, a form
     * getOrientation also accepts.
     */
    private float[] rotationMatrix = new float[16];

    /**
     * getOrientation writes only the first three entries: azimuth, pitch and roll in radians.
     */
    private float[] orientationAngles = new float[4];

    /**
     * smoothedAzimuth is the shown heading in degrees, kept in [0, 360) and carried from one
     * reading to the next; in the accelerometer and magnetometer path it is the state of the
     * halving filter, so the first readings move it away from 0.
     */
    float smoothedPitch =0;
    float smoothedAzimuth=0;
    float smoothedRoll=0;

    private boolean satelliteListVisible = false;

    /**
     * Weight of each new sample in the two low-pass filters: 1 passes raw readings, values near 0
     * follow changes slowly. onResume replaces this 0.1 with the "cLPF" preference, whose default
     * is 0.3.
     */
    float lowPassAlpha = 0.1f;

    float pitch;
    float roll;

    /**
     * satelliteAzimuth comes from updateLocation and is what the heading is compared against;
     * magneticDeclination and declinationCorrection are added to every heading, turning a magnetic
     * azimuth into one relative to true north.
     */
    double satelliteAzimuth=0;
    double satelliteElevation=0;
    double magneticDeclination=0;
    double declinationCorrection=0;

    /**
     * satellitePosition is the satellite's orbital longitude in degrees, east positive; onResume
     * shows -5.0 as "5.0 °W".
     */
    boolean useGps = true;
    boolean isRunning = true;
    double satellitePosition = 19.2;

    /**
     * 3x3 rotation matrix built from the rotation vector.
     */
    private float[] rotationVectorMatrix = new float[9];
    private float[] scratchVector = new float[3];

    /**
     * True only while the rotation vector sensor is the registered source; rotation vector events
     * update the orientation only then.
     */
    boolean gyroscopeActive = false;



// Raw sensor data
private final float[] accelBuffer = new float[3];
    private final float[] magnetometerBuffer = new float[3];
    /**
     * Holds the first three rotation vector values; with a length of 3,
     * getRotationMatrixFromVector derives the scalar part itself.
     */
    private final float[] rotationVector = new float[3];

    // Calculated matrices
private final float[] rotationBuffer = new float[9];
    private final float[] remappedMatrix = new float[9];
    /**
     * heading is computed in updateOrientation as correctedHeading plus declination plus the
     * display rotation, modulo 360.
     */
    int satelliteListType=0;
    double heading = 0;
    double correctedHeading = 0;

    /**
     * Both stay null until their sensor's first event. A new array starts at zero, so the filter
     * ramps up: with alpha 0.3 and a raw reading of 9.8, the first filtered value is 2.94.
     */
    float[] gravity;
    float[] geomagnetic;
/**
 * Read from the "useGyroscope" preference in onResume; when false, the accelerometer and
 * magnetometer are used even if a rotation vector sensor exists.
 */
boolean useGyroscope = true;
    /**
     * Routes each event by sensor type. Accelerometer events only update gravity; magnetometer
     * events also recompute the orientation; rotation vector values are always copied but drive
     * the display only when gyroscopeActive is set.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        if(sensorEvent.sensor.getType()==Sensor.TYPE_ACCELEROMETER) {
            filterAccelerometer(sensorEvent);
        }
        else if(sensorEvent.sensor.getType()==Sensor.TYPE_MAGNETIC_FIELD) {
           filterMagnetometer(sensorEvent);
        }

        else if (sensorEvent.sensor.getType()== Sensor.TYPE_ROTATION_VECTOR){

            // Copy rotation vector values
            System.arraycopy(sensorEvent.values,0,rotationVector,0,rotationVector.length);

            if(gyroscopeActive)
                updateOrientationFromVector();

        }

    }

    /**
     * Derives the heading directly from the rotation vector with no smoothing and no display
     * rotation correction, unlike updateOrientation. Example: an azimuth of -30° with 3°
     * declination gives (-30 + 360 + 3) % 360 = 333°.
     */
    private void updateOrientationFromVector() {

        // Get rotation matrix from rotation vector
        SensorManager.getRotationMatrixFromVector(rotationVectorMatrix, rotationVector);

        // Get orientation angles (azimuth, pitch, roll)
        float[] orientation = new float[3];
        // getOrientation gives azimuth in radians between -π and π, so the degrees below can be
        // negative before the +360.
        SensorManager.getOrientation(rotationVectorMatrix, orientation);

// azimuth, pitch, roll
        azimuth = (float) Math.toDegrees(orientation[0]);
        pitch =  (float) Math.toDegrees(orientation[1]);
        roll =  (float) Math.toDegrees(orientation[2]);

// normalize azimuth
        smoothedAzimuth = (float) ((azimuth + 360 + magneticDeclination + declinationCorrection) % 360);
        // Pitch and roll are passed through unfiltered in both orientation paths.
        smoothedPitch = pitch;
        smoothedRoll= roll;

        // The int cast truncates, so 333.7° shows as "333°".
        bearingText.setText((int)smoothedAzimuth +"\u00B0");
        compassImage.setRotation(smoothedAzimuth);

        // The bearing turns green when the absolute heading difference to the satellite is below 5
        // degrees, on either side, and dark gray otherwise.
        if (Math.abs(SatelliteCalculator.headingDifference(smoothedAzimuth, satelliteAzimuth)) < 5) {
            bearingText.setTextColor(0xff00bb00);


        } else {
            bearingText.setTextColor(0xff212121);

        }
    }


    // Low-pass filter for accelerometer readings
    private void filterAccelerometer(SensorEvent event) {
        if (gravity == null) {
            gravity = new float[3];
        }

        final float alpha = lowPassAlpha;

        // Exponential low-pass: each component moves by alpha times the gap to the new reading.
        // With alpha 0.3, a stored 2.94 and a reading of 9.8 give 2.94 + 0.3 × 6.86 = 4.998.
        gravity[0] = gravity[0] + alpha * (event.values[0] - gravity[0]);
        gravity[1] = gravity[1] + alpha * (event.values[1] - gravity[1]);
        gravity[2] = gravity[2] + alpha * (event.values[2] - gravity[2]);
    }

    // Low-pass filter for magnetometer readings; updates the orientation once gravity is known
    private void filterMagnetometer(SensorEvent event) {
        if (geomagnetic == null) {
            geomagnetic = new float[3];
        }

        final float alpha = lowPassAlpha;

        geomagnetic[0] = geomagnetic[0] + alpha * (event.values[0] - geomagnetic[0]);
        geomagnetic[1] = geomagnetic[1] + alpha * (event.values[1] - geomagnetic[1]);
        geomagnetic[2] = geomagnetic[2] + alpha * (event.values[2] - geomagnetic[2]);

        // The orientation is recomputed only on magnetometer events, and only after at least one
        // accelerometer event has created gravity.
        if (gravity != null) {
            updateOrientation();
        }
    }

// Orientation from accelerometer and magnetometer

    private void updateOrientation() {
        // getRotationMatrix returns false when the gravity and field readings cannot form a
        // matrix; nothing is updated then and the display keeps its last heading.
        if (SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
            SensorManager.getOrientation(rotationMatrix, orientationAngles);

            double displayCorrect= 0;
            // radians to degrees
            float azimuth = orientationAngles[0] * 57.29578f;
            float pitch = orientationAngles[1] * 57.29578f;
            float roll = orientationAngles[2] * 57.29578f;

            // The display rotation is read on every update, so turning the device between portrait
            // and landscape is picked up without re-registering.
            WindowManager mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            int curRotation=0;

            curRotation = mWindowManager.getDefaultDisplay().getRotation();

            // Maps the display rotation to degrees added to the heading; ROTATION_0 adds nothing.
            // Example: ROTATION_90 with a sensor azimuth of 10° gives 100° before declination.
            switch(curRotation)
            {
                case Surface.ROTATION_0:
                    break;

                case Surface.ROTATION_180:
                    displayCorrect = 180;
                    break;
                case Surface.ROTATION_90:
                    displayCorrect = 90;
                    break;
                case Surface.ROTATION_270:
                    displayCorrect = 270;
                    break;
            }
            // Normalize azimuth and move the previous value halfway to it, the shorter way round
            // 0/360: previous 359 and new 1 give 0
            double bearing = (azimuth + 360 + displayCorrect + magneticDeclination + declinationCorrection) % 360;
            // Adding 360 before % keeps the result non-negative, because Java's % keeps the sign
            // of the left operand. Example: previous 100°, new bearing 120°, difference 20°,
            // giving 110°.
            smoothedAzimuth = (float) ((smoothedAzimuth + SatelliteCalculator.headingDifference(bearing, smoothedAzimuth) / 2 + 360) % 360);
            smoothedPitch = pitch;
            smoothedRoll= roll;
            heading = (correctedHeading + magneticDeclination + displayCorrect) %360;


            // Shown and coloured the same way as in updateOrientationFromVector, with the same
            // 5-degree window.
            bearingText.setText((int)smoothedAzimuth +"\u00B0");

            // dual compass setup
            compassImage.setRotation(smoothedAzimuth);

            if (Math.abs(SatelliteCalculator.headingDifference(smoothedAzimuth, satelliteAzimuth)) < 5) {
                bearingText.setTextColor(0xff00bb00);


            } else {
                bearingText.setTextColor(0xff212121);

            }

        }
    }

    // Location request and UI update methods
    private void requestLocationPermissions() {
        // SDK 28 and below, and SDK 30 and above (which ignore a request that joins background
        // location with fine and coarse), ask for fine and coarse location with request code 1.
        // SDK 29 also asks for background location, with request code 2. The request does not
        // wait for an answer, and onViewCreated goes on to create the location clients right
        // after it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // before Android 10, or Android 11 and later
            if (ContextCompat.checkSelfPermission(getContext(),
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                // You can directly ask for the permission.
                String[] permissions = new String[]{
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION};
                // The request goes through the activity, so the answer is delivered to the
                // activity with request code 1 (or 2 below), not to this fragment.
                androidx.core.app.ActivityCompat.requestPermissions(getActivity(), permissions, 1);
                return;
            }
        }
        else {
            // Android 10 also needs background location

            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                // Use the traditional runtime permissions model here
                String[] permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION};

                androidx.core.app.ActivityCompat.requestPermissions(getActivity(), permissions,
                        2);
                return;
            }


        }


    }
    /**
     * Removes location updates from the FusedLocationApi.
     */
    private void removeLocationUpdates() {
        // Both listeners are empty, so the outcome is ignored. This also runs in onResume when
        // useGps is false, whether or not updates were requested before.
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void task) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }
    /**
     * Requests location updates from the FusedLocationApi.
     */
    private void requestLocationUpdates() {
        // Updates are delivered on the main looper, so the callback can change views directly in
        // updateLocation. Only a failure is reported, as a short toast.
        fusedLocationClient.requestLocationUpdates(locationRequest,
                        locationCallback, Looper.getMainLooper())
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void task) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getActivity(), StringIds.noGPS, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Asks the settings client whether the device's location settings allow a request, and offers
     * the system dialog when the user can change them.
     */
    void checkLocationSettings() {
        com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder();
        // This uses a fresh LocationRequest because checkLocationSettings runs before the
        // locationRequest field is assigned in onViewCreated.
        builder.addLocationRequest(new LocationRequest());
        com.google.android.gms.location.LocationSettingsRequest locationSettingsRequest = builder.build();

        settingsClient
                .checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.android.gms.location.LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(
                            com.google.android.gms.location.LocationSettingsResponse
                                    locationSettingsResponse) { }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                        // The settings client reports failures as ApiException; only
                        // RESOLUTION_REQUIRED is acted on, and other status codes are ignored.
                        int statusCode = ((com.google.android.gms.common.api.ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Show the dialog that lets the user change the location settings.
                                    com.google.android.gms.common.api.ResolvableApiException rae =
                                            (com.google.android.gms.common.api.ResolvableApiException) e;
                                    // The dialog is started from the activity with request code 0,
                                    // so its result goes to the activity.
                                    rae.startResolutionForResult(getActivity(), 0);
                                } catch (IntentSender.SendIntentException sie) {

                                }
                                break;
                        }
                    }
                });
    }


    /**
     * All registered sensors share one warning, so the last report wins: a low magnetometer
     * accuracy followed by a high accelerometer accuracy hides it again.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

        // Accuracy values below medium (low, unreliable, no contact) show the warning. This applies to
        // whichever registered sensor reports the change.
        if(accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM){
            accuracyWarningText.setVisibility(View.VISIBLE);
        }
        else {
            accuracyWarningText.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the options menu through a MenuProvider tied to the view lifecycle at RESUMED, so the
     * help item exists only while the fragment is resumed and goes away with its view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Add the options menu and inflate the layout for this fragment
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onMenuClosed(Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }

            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(MenuIds.application, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // The help item navigates with the controller found from the parent fragment;
                // other items return false so the activity or other providers can handle them.
                if (menuItem.getItemId() == ViewIds.help) {
                    Log.d("help", "context help called");

                    NavHostFragment.findNavController(
                            getParentFragment()).navigate(ViewIds.action_global_contextHelp);

                    return true;
                }
                return false;
            }

            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
            }

        }, getViewLifecycleOwner(), androidx.lifecycle.Lifecycle.State.RESUMED);


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.fragment_satfinder, container, false);
    }

    /**
     * Reads settings again on every resume, so choices made on the selection and settings screens
     * take effect when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        String satelliteName;
        // Preferences file "MyPref" in private mode (0). onPause writes "latitude"/"longitude", but
        // this method reads manual coordinates from "latitude_manual"/"longitude_manual".
        SharedPreferences sharedPreferences= getActivity().getApplicationContext().getSharedPreferences("MyPref", 0);
        satelliteName=sharedPreferences.getString("satellite_name","Astra 1KR/1L/1M/1N");
        // The float default widens to a double, so 19.2f is stored as about 19.2000008 and still
        // shows as "19.2" with %.1f.
        satellitePosition=sharedPreferences.getFloat("satellite_position",19.2f);



        useGps= sharedPreferences.getBoolean("useGPS",true);
        useGyroscope=sharedPreferences.getBoolean("useGyroscope",true);

        lowPassAlpha = sharedPreferences.getFloat("cLPF",0.3f);


        satelliteListType = sharedPreferences.getInt("satellite_list_type",0);

        // Negative orbital positions are shown as their absolute value with °W, positive or zero
        // ones with °E.
        if(satellitePosition>=0)
            satelliteNameText.setText(String.format(Locale.getDefault(),"%s - %.1f °E",satelliteName,satellitePosition));
        else
            satelliteNameText.setText(String.format(Locale.getDefault(),"%s - %.1f °W",satelliteName,-satellitePosition));

        // Applying the previous fix again recomputes azimuth, elevation and offset for a newly
        // chosen satellite before any new fix arrives.
        if(lastLocation!=null) {
            updateLocation(lastLocation);
        }

        // GPS mode shows the cached last fix, if there is one, and then keeps receiving a fix
        // about every 10 seconds.
        if(useGps) {
            fetchLastLocation();
            requestLocationUpdates();
            sourceText.setText(String.format(Locale.getDefault(),"%s (%s)",getString(StringIds.locationSource),"GPS"));

        }else{
            removeLocationUpdates();
            sourceText.setText(String.format(Locale.getDefault(),"%s (%s)",getString(StringIds.locationSource), getString(StringIds.manualInput)));
            // Missing manual coordinates default to 0, 0. The built Location has no accuracy, so
            // the coordinates line shows "± 0.0 m".
            double latitude=sharedPreferences.getFloat("latitude_manual",0.0f);
            double longitude=sharedPreferences.getFloat("longitude_manual",0.0f);
            Location location = new Location("");

            location.setLatitude(latitude);
            location.setLongitude(longitude);

            // updateLocation also stores this manual location in lastLocation, so onPause saves it
            // under "latitude"/"longitude" as well.
            updateLocation(location);
        }
// use rotation vector, if not available use accelerometer + magnetometer
        Sensor mRotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // The rotation vector sensor is preferred when allowed and present; otherwise the
        // accelerometer and magnetometer are registered, each only when the device has it.
        if(useGyroscope && mRotationSensor != null) {
            // Use rotation vector sensor
            sensorManager.registerListener(this, mRotationSensor, SensorManager.SENSOR_DELAY_UI);
            gyroscopeActive = true;
        } else {
            // Fallback to accelerometer and magnetometer
        if(accelerometer!=null)
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        if(magnetometer!=null)
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        gyroscopeActive=false;
        }

    }

    /**
     * Stops location updates and sensor events while the fragment is not in the foreground, then
     * saves the last fix.
     */
    @Override
    public void onPause() {
        super.onPause();

        removeLocationUpdates();
        sensorManager.unregisterListener(this);

        SharedPreferences sharedPreferences= getActivity().getSharedPreferences("MyPref", 0); // 0 - for private mode
        SharedPreferences.Editor editor=sharedPreferences.edit();

        if(lastLocation!=null) {
            editor.putFloat("latitude", (float) lastLocation.getLatitude());
            editor.putFloat("longitude", (float) lastLocation.getLongitude());
        }
        // commit writes synchronously on the calling thread. The coordinates are stored as floats,
        // about seven significant digits, so a latitude near 48 keeps about five decimal places.
        editor.commit();
    }

    /**
     * Binds the views, creates the location and sensor services onResume depends on, and sets up
     * the long-press handlers.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        coordinatesText = view.findViewById(ViewIds.coordinatesText);
        localityText = view.findViewById(ViewIds.localityText);
        streetText = view.findViewById(ViewIds.streetText);

        satelliteNameText = view.findViewById(ViewIds.satelliteNameText);
        sourceText = view.findViewById(ViewIds.sourceText);

        compassImage = view.findViewById(ViewIds.compassImage);
        satelliteImage = view.findViewById(ViewIds.satelliteImage);

        bearingText = view.findViewById(ViewIds.bearingText);
        accuracyWarningText = view.findViewById(ViewIds.accuracyWarningText);

        declinationText = view.findViewById(ViewIds.declinationText);
        satAzimuthText = view.findViewById(ViewIds.satAzimuthText);
        satElevationText = view.findViewById(ViewIds.satElevationText);

        satOffsetText=  view.findViewById(ViewIds.satOffsetText);

        locationLayout = view.findViewById(ViewIds.locationLayout);


        // Start angles for both images before any sensor reading or location arrives.
        compassImage.setRotation(-45);
        satelliteImage.setRotation(45);

        requestLocationPermissions();

        // onResume passes fusedLocationClient, locationRequest and locationCallback to the client. All
        // three must be assigned before onResume runs.
        settingsClient = com.google.android.gms.location.LocationServices.getSettingsClient(getActivity());
        fusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(getActivity());

        checkLocationSettings();

        // create LocationRequest object
        locationRequest = new LocationRequest();
        // set the interval for location updates to 10 seconds
        locationRequest.setInterval(10000);
        // request high accuracy location updates
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Each delivered result passes its most recent fix to updateLocation; a null result is
        // skipped.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult != null) {
                    updateLocation(locationResult.getLastLocation());
                }
            }
        };

        // onResume and onPause use this manager, so it must be set here before the fragment
        // resumes.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        satelliteNameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Choosing a satellite needs a fix: the current coordinates go to SelectSatellite
                // in a bundle, started with request code 1; without a fix only a toast is shown.
                if(lastLocation!=null) {
                    Intent intent = new Intent(getActivity(), SelectSatellite.class);

                    // Create the Bundle
                    Bundle bundle = new Bundle();
                    bundle.putDouble("latitude", lastLocation.getLatitude());
                    bundle.putDouble("longitude", lastLocation.getLongitude());

                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);

                }
                else{
                    Toast.makeText(getActivity(),StringIds.noLocationAvailable,Toast.LENGTH_SHORT).show();
                }

                return true;
            }
        });



        locationLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // SelectLocation is started with request code 2 and receives no coordinates.
                Intent intent = new Intent(getActivity(), SelectLocation.class);
                startActivityForResult(intent,2);
                return true;
            }
        });


    }

    /**
     * Shows the cached fix right away; the client can report null when it has no fix, which is
     * skipped, and failures are ignored.
     */
    private void fetchLastLocation() {
        fusedLocationClient.getLastLocation()
            .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location == null) return;

                    updateLocation(location);

                }
            })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
        }

    /**
     * Runs on the main thread from each location path. It refreshes every satellite value for the
     * given coordinates and starts a background address lookup.
     */
    private void updateLocation(Location location) {
        coordinatesText.setText(String.format(Locale.getDefault(),"%.6f°, %.6f° ± %.1f m",location.getLatitude(),location.getLongitude(),location.getAccuracy()));

        SatelliteCalculator satelliteCalculator = new SatelliteCalculator();
        // Stored so the next sensor event adds it to the heading.
        magneticDeclination = satelliteCalculator.getMagneticDeclination(location.getLatitude(),location.getLongitude());
        declinationText.setText(String.format(Locale.getDefault(),"%s: %.1f °",getString(StringIds.declination),magneticDeclination));

        double satAzimuth = satelliteCalculator.azimuth(location.getLatitude(),location.getLongitude(),satellitePosition);
        double satElevation = satelliteCalculator.elevationAngle(location.getLatitude(),location.getLongitude(),satellitePosition);
        double dishOffset = satelliteCalculator.calculateOffset(location.getLatitude(),location.getLongitude(),satellitePosition);
        satAzimuthText.setText(String.format(Locale.getDefault(),"%.1f °",satAzimuth));
        satElevationText.setText(String.format(Locale.getDefault(),"%.1f °",satElevation));
        satOffsetText.setText(String.format(Locale.getDefault(),"%.1f °",dishOffset));

        satelliteAzimuth=satAzimuth;
        // The satellite image is turned to the satellite's azimuth, while the compass image
        // follows the device heading.
        satelliteImage.setRotation((float)satelliteAzimuth);

        // Setting lastLocation enables the satellite long-press, and lets onPause persist the fix.
        lastLocation = location;

        // The "*" marks text as waiting for a new address; a fix whose lookup finds nothing adds
        // one more, so two such fixes in a row leave "text**".
        localityText.setText(localityText.getText() +"*");
        streetText.setText(streetText.getText() +"*");

// get location name
// Use a Thread to look up the address of the location
        Thread thread = new Thread() {
            @Override
            public void run() {

                // A separate calculator instance is used on this thread rather than the one from
                // the UI thread.
                SatelliteCalculator satelliteCalculator = new SatelliteCalculator();


                // The lookup is skipped when getContext() yields null, and posting back is skipped when getActivity()
                // yields null.
                if(getContext()!=null) {

                    // Get address from location coordinates
                    List<Address> addresses = satelliteCalculator.reverseGeocode(location.getLatitude(), location.getLongitude(), getContext());

                    // When the lookup returns null or no addresses, nothing is posted and the "*"
                    // marked text stays.
                    if (addresses != null && addresses.size() > 0) {

                        String address = addresses.get(0).getAddressLine(0);

                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName(); // Only if available else return NULL
                        String road =  addresses.get(0).getThoroughfare();
                        String house =  addresses.get(0).getFeatureName(); // Only if available else return NULL

                        String locality;

                        String street;

                        // The street is road plus feature name, one of them alone, or "---" when
                        // both are null; "Main St" with "12" gives "Main St 12".
                        if(road!=null && house!=null)
                            street= road+" " + house;
                        else{
                            if( road !=null && house == null)
                                street= road;
                            else if( road==null && house != null)
                                street = house;
                            else
                                street="---";
                        }

                        // The locality is postal code plus city, or the city alone, or the country
                        // when both are null; a postal code without a city falls through to "---".
                        if(postalCode!=null && city!=null)
                            locality=postalCode+" " +city;
                        else{
                            if(postalCode ==null && city != null)
                                locality= city;
                            else if(postalCode==null && city == null && country != null)
                                locality = country;
                            else
                                locality="---";
                        }

                        // Views may only be changed on the UI thread, so the text is posted
                        // through the activity; when the fragment is no longer attached, the
                        // result is dropped.
                        if(getActivity()!=null) {
                            String finalLocality = locality;
                            String finalStreet = street;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    localityText.setText(finalLocality);
                                    streetText.setText(finalStreet);

                                }
                            });

                        }

                    }
                }

            }
        };
        // Each fix starts its own thread, so lookups can finish out of order and whichever posts
        // last decides the text shown.
        thread.start();

    }
}
