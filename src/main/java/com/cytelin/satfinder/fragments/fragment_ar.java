/*
 * Shows a live camera preview with arrows that guide the user to point the device at a satellite
 * given by its longitude, positive east. Location fixes reach updateLocation, which sets the
 * target bearing and elevation and the magnetic declination. Sensor events go through either the
 * rotation-vector path or the filtered accelerometer-and-magnetometer path, and both end in
 * updateDisplay, which compares the corrected heading and pitch with the target. onResume reads
 * preferences, starts location updates, registers sensors, starts the camera thread and opens the
 * camera; onPause stops all of these. Until a location arrives the target stays at zero.
 */
package com.cytelin.satfinder.fragments;

import satellites.LayoutIds;
import satellites.StringIds;
import satellites.SatelliteCalculator;
import satellites.ViewIds;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;

import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.Location;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class fragment_ar extends Fragment implements SensorEventListener
{

    //AR Camera related
    private String cameraId;
    /**
     * Set in cameraStateCallback.onOpened and set back to null by releaseCamera or onError;
     * onConfigured checks it for null, so a session that finishes configuring after the camera
     * closed is dropped.
     */
    protected CameraDevice cameraDevice;
    /**
     * The configured preview session; startPreview issues its repeating request on it.
     */
    protected CameraCaptureSession captureSession;
    /**
     * Built in createCameraPreviewSession with the preview surface as its only target;
     * startPreview sets the control mode before each build.
     */
    protected CaptureRequest.Builder previewRequestBuilder;
    /**
     * Taken in openCamera as the first SurfaceTexture output size of the chosen camera, and
     * applied to the texture buffer in createCameraPreviewSession.
     */
    private Size previewSize;
    /**
     * Created in onResume and quit in onPause; the repeating preview request is submitted with the
     * handler bound to this thread's looper.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private ImageReader imageReader;
    //End of AR camera related

    //Location sensors and user interface
    private SensorManager sensorManager;
    private FusedLocationProviderClient fusedLocationClient;
    LocationCallback locationCallback;
    SettingsClient settingsClient;
    LocationRequest locationRequest;
    private final float[] gravityBuffer = new float[3];
    private final float[] geomagneticBuffer = new float[3];
    /**
     * Holds only the x, y and z components of the latest rotation vector;
     * getRotationMatrixFromVector computes the fourth component from these three.
     */
    private final float[] rotationVectorValues = new float[3];

    /**
     * Weight of each new reading in the low-pass filters, between 0 and 1: higher follows the
     * sensor faster, lower smooths more. onResume replaces this default with the stored value,
     * which itself defaults to 0.3.
     */
    float lowPassAlpha = 0.1f;

    Location lastLocation;
    Runnable updateRunnable;
    /**
     * Degrees added to the magnetic heading in updateDisplay to give a true heading; zero until
     * updateLocation has run.
     */
    double magneticDeclination;
    /**
     * Target true bearing and elevation in degrees, written by updateLocation and read by
     * updateDisplay; both stay 0.0 until the first location arrives.
     */
    double targetAzimuth = 0.0;
    double targetPitch=0.0;
    /**
     * Extra degrees added to the heading in updateDisplay; nothing here changes it from zero.
     */
    double azimuthOffset =0.0;


    boolean locationAvailable = true;
    boolean locationUpdatesEnabled = true;
    /**
     * Satellite longitude in degrees, positive east and negative west, overwritten from
     * preferences in onResume.
     */
    double satellitePosition = 19.2;

    Handler uiHandler = new Handler();
    int maxFrameCount = 100;

    /**
     * Orientation in degrees from either sensor path. updateDisplay rewrites azimuth and pitch in
     * place, so each path must recompute them before every call.
     */
    float azimuth,pitch,roll;
    /**
     * Low-pass filtered magnetometer and accelerometer readings; each stays null until its
     * sensor's first event, and the matrix path waits for both.
     */
    float[]  magnetValues;
    float[] accelValues;

    private final float[] rotationMatrix = new float[9];
    private final float[] remappedRotationMatrix = new float[9];
    /**
     * Rotation matrix built from the rotation vector in updateOrientationFromVector.
     */
    private float[] rotationVectorMatrix = new float[9];
    private float[] orientationAngles = new float[3];
    /**
     * True only when onResume registered the rotation vector sensor; rotation vector events change
     * nothing on screen otherwise.
     */
    boolean usingGyroscope=false;
    /**
     * A 4x4 matrix, which getRotationMatrix and remapCoordinateSystem accept as well as 3x3.
     * orientationOutput has room for four values, of which getOrientation fills the first three.
     */
    private float[] rotationMatrixOutput = new float[16];
    private float[] remappedMatrix = new float[16];
    private float[] orientationOutput = new float[4];
    float smoothedAzimuth = 0.0f;
    float smoothedPitch = 0.0f;
    float smoothedRoll = 0.0f;

    //UI references
    private TextureView textureView;
    //Preferences
    private Boolean defaultUseGyroscope = true;
    /**
     * Whether the rotation vector sensor may be used, read from the stored preferences in
     * onResume.
     */
    Boolean gyroscopePreference = defaultUseGyroscope;
    //Targets
    ImageView targetHitImage;
    ImageView arrowRightImage;
    ImageView arrowLeftImage;
    ImageView arrowUpImage;
    ImageView arrowDownImage;
    TextView satelliteNameText;
    TextView locationText;
    TextView azimuthText;
    TextView pitchText;
    /**
     * Shown in place of the preview while the camera permission is not granted.
     */
    TextView permissionText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching to the container; the child views are looked up in
        // onViewCreated.
        View view =  inflater.inflate(LayoutIds.fragment_ar, container, false);
        return view;

    }

    /**
     * Binds the views and prepares the location and sensor services once the view exists.
     * Listeners and the camera start in onResume; the only work started here is the location
     * settings check, whose success also requests updates.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        textureView =  view.findViewById(ViewIds.texture_view);
        // The listener opens the camera when the texture becomes available, for the case where
        // onResume finds it not yet ready.
        textureView.setSurfaceTextureListener(surfaceTextureListener);

        targetHitImage =  view.findViewById(ViewIds.target_hit_image);
        arrowUpImage =  view.findViewById(ViewIds.arrow_up_image);
        arrowDownImage =  view.findViewById(ViewIds.arrow_down_image);
        arrowRightImage =   view.findViewById(ViewIds.arrow_right_image);
        arrowLeftImage =  view.findViewById(ViewIds.arrow_left_image);
        satelliteNameText = view.findViewById(ViewIds.satellite_name_text);
        locationText =  view.findViewById(ViewIds.location_text);
        azimuthText =   view.findViewById(ViewIds.azimuth_text);
        pitchText =   view.findViewById(ViewIds.pitch_text);
        permissionText = view.findViewById(ViewIds.permission_text);


        // Must exist before checkLocationSettings runs, since that method uses it.
        settingsClient = LocationServices.getSettingsClient(getActivity()); //Verify that settings are ready for location
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        locationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult locationResult)
            {
            }
        };

        checkLocationSettings(); //Check if location settings are accessible
        // The request startLocationUpdates uses: a fix every 10 seconds at high accuracy.
        // checkLocationSettings builds its own default request rather than using this one.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000); //Update 10 seconds
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); //Highest acuuracy
        // startLocationUpdates and stopLocationUpdates both pass this callback, so the removal in
        // onPause matches the registration in onResume.
        locationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult locationResult)
            {
                // A null result, or a null from getContext(), skips the update, because updateLocation
                // writes to the views.
                if (locationResult != null && getContext() != null)
                {
                    Location location = locationResult.getLastLocation();
                    updateLocation(location);
                }
            }
        };

        // Sensor listeners are registered in onResume and removed in onPause through this manager.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Reacts only to a denial of the camera request sent with code 200 from openCamera; an
        // empty result, as when the request is interrupted, is ignored.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)
        {
            shouldShowRequestPermissionRationale(permissions[0]);
        }
    }
    /**
     * Reads the preferences, then starts location updates, the sensors and the camera in that
     * order. The sensor choice is made again on each resume, so a changed preference takes effect
     * when the user returns to this screen.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String satelliteName = sharedPreferences.getString("satellite_name", "Astra 1KR/1L/1M/1N");
        // Stored as a float and widened to double; 19.2 east is the default when nothing is
        // stored.
        satellitePosition = sharedPreferences.getFloat("satellite_position", 19.2f);
        int satelliteListType = sharedPreferences.getInt("satellite_list_type", 0);
        gyroscopePreference = sharedPreferences.getBoolean("useGyroscope", true); //Retrieve preferred settings
        lowPassAlpha = sharedPreferences.getFloat("cLPF", 0.3f);
        // Asynchronous: the cached fix, if any, reaches updateLocation later through the task's
        // success listener.
        loadLastLocation();
        // Negative longitudes are shown as positive west: -5.0 is displayed as 5.0 °W.
        if (satellitePosition >= 0.0)
            satelliteNameText.setText(String.format(Locale.getDefault(), "%s - %.1f °E",satelliteName,satellitePosition));
        else
            satelliteNameText.setText(String.format(Locale.getDefault(), "%s - %.1f °W",satelliteName,-satellitePosition));
        if (lastLocation != null)
            updateLocation(lastLocation);
        startLocationUpdates(); //Start GPS updates
        //Register listeners
        Sensor vectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // The rotation vector is used only when the preference allows it and the device has one.
        // Otherwise the accelerometer and magnetometer are registered, each only if present, and
        // the display updates only when both exist.
        if (gyroscopePreference && vectorSensor != null) //We have a sensor and user allowed
        {
            sensorManager.registerListener(this,
                    vectorSensor,
                    SensorManager.SENSOR_DELAY_UI);
            usingGyroscope = true;
        }
        else
        {
            if (accelerometerSensor != null)
            {
                sensorManager.registerListener(this,
                        accelerometerSensor,
                        SensorManager.SENSOR_DELAY_UI);
            }
            if (magnetometerSensor != null)
            {
                sensorManager.registerListener(this,
                        magnetometerSensor,
                        SensorManager.SENSOR_DELAY_UI);
            }
            usingGyroscope = false;
        }
        // Started before the camera opens, because startPreview submits its repeating request with
        // backgroundHandler.
        startBackgroundThread(); //Start AR related background thread
        // Without camera permission no camera is opened and the notice is shown; sensors and
        // location still run.
        if (ContextCompat.checkSelfPermission(getContext(),android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED )
        {
            permissionText.setVisibility(View.VISIBLE);
            //Permission not granted, then don't start

        }
        else
        {
            permissionText.setVisibility(View.GONE);
            // If the texture already exists, as it can on return from a pause, the camera opens at
            // once; otherwise the texture listener opens it when the surface is ready.
            if (textureView.isAvailable())
                openCamera();
            else
                textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }
    /**
     * Releases the camera before quitting its background thread, so no repeating request is left
     * on a stopped looper; then stops location updates and every sensor listener registered for
     * this fragment.
     */
    @Override
    public void onPause()
    {
        releaseCamera();
        stopBackgroundThread();
        super.onPause();
        stopLocationUpdates(); //Stop getting gps updates
        sensorManager.unregisterListener(this); //Remove sensors from the service manager
        uiHandler.removeCallbacks(updateRunnable);
    }
    void stopLocationUpdates()
    {
        // Removes the callback registered by startLocationUpdates; the result listeners ignore
        // both outcomes.
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnSuccessListener(new OnSuccessListener<Void>()
                {
                    @Override
                    public void onSuccess(Void result)
                    {

                    }
                })
                .addOnFailureListener(new OnFailureListener(){
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                    }
                });
    }
    /**
     * Delivers fixes on the main looper, so the callback may write to views directly. Called on
     * every resume and paired with stopLocationUpdates in onPause.
     */
    void startLocationUpdates()
    {
        fusedLocationClient.requestLocationUpdates(locationRequest,locationCallback, Looper.getMainLooper())
                .addOnSuccessListener(new OnSuccessListener<Void>()
                {
                    @Override
                    public void onSuccess(Void result)
                    {

                    }
                })
                .addOnFailureListener(new OnFailureListener(){
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                    }
                });
    }
    /**
     * Asks the settings service whether a default location request can be met. On success it
     * requests updates itself, with that default request and whatever callback the field holds
     * when the check completes; on a resolvable failure it shows the system dialog for changing
     * the settings.
     */
    void checkLocationSettings()
    {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // This local request shadows the field, so the check and the updates requested on success
        // use default settings, not the 10 second high accuracy request.
        LocationRequest locationRequest = new LocationRequest();
        builder.addLocationRequest(locationRequest);

        LocationSettingsRequest locationSettingsRequest = builder.build();
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>(){
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        // Settings are satisfied, you can start location updates;
                        fusedLocationClient.requestLocationUpdates(locationRequest,locationCallback, Looper.getMainLooper())
                                .addOnSuccessListener(new OnSuccessListener<Void>()
                                {
                                    @Override
                                    public void onSuccess(Void result)
                                    {

                                    }
                                });
                    }
                })
                .addOnFailureListener(new OnFailureListener(){
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                        // The failure is read as an ApiException to get its status code; only
                        // RESOLUTION_REQUIRED leads to a dialog, and every other status is
                        // dropped.
                        int statusCode = ((ApiException) e).getStatusCode();
                        if (statusCode == CommonStatusCodes.RESOLUTION_REQUIRED)
                        {

                            // Location settings are not satisfied, but can be fixed by showing a dialog to the user;
                            try {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                                // Show the dialog by calling startResolutionForResult().
                                resolvableApiException.startResolutionForResult(getActivity(), 0);
                            } catch (IntentSender.SendIntentException sendIntentException) {
                            }
                        }
                    }
                });
    }
    /**
     * Turns a location into the target the user must point at: the magnetic declination, the true
     * bearing and the elevation for satellitePosition. It writes locationText, so the view must
     * exist, which is why the location callback checks getContext first.
     */
    void updateLocation(Location location)
    {
        SatelliteCalculator satelliteCalculator = new SatelliteCalculator();
        // Stored for updateDisplay, which adds it to the magnetic heading from the sensors.
        magneticDeclination = satelliteCalculator.getMagneticDeclination(location.getLatitude(), location.getLongitude()); //Get magnetic declination for current location
        double calculatedAzimuth = satelliteCalculator.azimuth(location.getLatitude(), location.getLongitude(), satellitePosition); //Calculate the true bearing towards the satellite
        double calculatedPitch = satelliteCalculator.elevationAngle(location.getLatitude(), location.getLongitude(), satellitePosition); //Calculate the pitch towards the satellite
        locationText.setText(String.format(
                Locale.getDefault(),
                "%s: %.1f °, %s: %.1f °",
                getString(StringIds.azimuth_label),
                calculatedAzimuth,
                getString(StringIds.elevation_label),
                calculatedPitch
        ));
        targetAzimuth = calculatedAzimuth; //Use the true bearing
        targetPitch = calculatedPitch; //Use the calculated pitch

    }
    /**
     * Asks the provider for its cached fix so the target can be shown before the first update
     * arrives; a null result means no fix is cached and changes nothing.
     */
    void loadLastLocation()
    {
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>()
                {
                    @Override
                    public void onSuccess(Location location)
                    {
                        if (location == null)
                        {
                            return;
                        }
                        updateLocation(location);
                    }
                })
                .addOnFailureListener(new OnFailureListener(){
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                    }
                });
    }


    /**
     * Each call makes a new thread; paired with stopBackgroundThread in onPause.
     */
    protected void startBackgroundThread()
    {
        backgroundThread = new HandlerThread("Camera Background");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    protected void stopBackgroundThread()
    {
        // quitSafely lets messages already due run before the looper stops, and join waits for the
        // thread to end; the fields are cleared only if the join is not interrupted.
        backgroundThread.quitSafely();
        try
        {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the orientation from the filtered gravity and magnetic readings. getRotationMatrix
     * returns false when the readings cannot give a matrix, as in free fall, and then the display
     * keeps its last values.
     */
    private void updateOrientationFromMatrix()
    {
        //Rotation from accelerometer and magnetometer
        if (SensorManager.getRotationMatrix(rotationMatrixOutput,null,accelValues,magnetValues))
        {
            // Remaps the axes for a device held upright with the camera facing out, so azimuth
            // follows the direction the back camera points.
            SensorManager.remapCoordinateSystem(rotationMatrixOutput, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
            SensorManager.getOrientation(remappedMatrix, orientationOutput);
            // getOrientation gives radians with azimuth in -π to π, so degrees here run from -180
            // to 180 until updateDisplay normalises them.
            azimuth = orientationOutput[0] * (float) (180.0f / Math.PI);
            pitch = orientationOutput[1] * (float) (180.0f / Math.PI);
            roll = orientationOutput[2] * (float) (180.0f / Math.PI);


            updateDisplay();
        }
    }
    /**
     * Exponential low-pass filter: each reading moves the stored value by lowPassAlpha of the gap.
     * The array starts at zero, so with alpha 0.3 a steady 9.8 gives 2.94, then about 5.0, and
     * approaches 9.8 over later events.
     */
    private void filterAccelValues(SensorEvent se)
    {
        if (accelValues == null)
            accelValues = new float[3];

        for (int i = 0; i < 3; i++)
            accelValues[i] = accelValues[i] + lowPassAlpha * (se.values[i] - accelValues[i]);
    }
    private void filterMagnetValues(SensorEvent se)
    {
        if (magnetValues == null)
            magnetValues = new float[3];

        for (int i = 0; i < 3; i++)
            magnetValues[i] = magnetValues[i] + lowPassAlpha * (se.values[i] - magnetValues[i]);
        // Only magnetometer events refresh the matrix orientation, and only once an accelerometer
        // reading exists; accelerometer events just update their filter.
        if (accelValues!=null)
            updateOrientationFromMatrix();
    }
    /**
     * Dispatches by sensor type; events of any other type are ignored.
     */
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            filterAccelValues(event);
        else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            filterMagnetValues(event);
        else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR)
        {
            // Copies three values whatever the event length, keeping the latest vector even when
            // usingGyroscope is false.
            System.arraycopy(event.values, 0, rotationVectorValues, 0, rotationVectorValues.length);
            if (usingGyroscope)
                updateOrientationFromVector();
        }
    }

    /**
     * Converts the latest rotation vector to azimuth, pitch and roll in degrees with the same axis
     * remap as the matrix path, so both paths hand updateDisplay angles in the same frame.
     */
    private void updateOrientationFromVector()
    {
        // Update rotation matrix
        SensorManager.getRotationMatrixFromVector(rotationVectorMatrix, rotationVectorValues);
        // Remap the coordinate system to align with the device's screen orientation
        float[] remappedMatrix = new float[9];
        SensorManager.remapCoordinateSystem(rotationVectorMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
        // Get orientation angles from the remapped matrix
        float[] orientationAngles = new float[3];
        SensorManager.getOrientation(remappedMatrix, orientationAngles);
        // Convert orientationAngles to azimuth, pitch, roll
        azimuth = (float) Math.toDegrees(orientationAngles[0]);
        pitch = (float) Math.toDegrees(orientationAngles[1]);
        roll = (float) Math.toDegrees(orientationAngles[2]);
        // Update your user interface or do further processing with azimuth, pitch, roll
        updateDisplay();
    }

    /**
     * Turns the raw orientation into a true heading, shows heading and pitch, and picks which
     * arrows and highlights to show. It rewrites azimuth and pitch in place, so running it twice
     * on the same readings would add the declination twice and flip the pitch back.
     */
    public void updateDisplay()
    {
        // Adding 360 keeps the sum positive before the modulo: azimuth -10 with a declination of 3
        // gives 353.
        azimuth = (float) ((360.0f + azimuth + magneticDeclination + azimuthOffset) % 360);
        // The sign is flipped before display and comparison, so the shown pitch and targetPitch
        // share one convention.
        pitch = -pitch;

        azimuthText.setText(String.format(
                Locale.getDefault(),
                "%.1f °",
                azimuth));
        pitchText.setText(String.format(
                Locale.getDefault(),
                "%.1f °",
                pitch));
        //Align properly with satellite for azimuth
        if (Math.abs(SatelliteCalculator.headingDifference(azimuth, targetAzimuth)) < 5.0)
        {
            // Heading within 5° of the target counts as aligned. The difference is taken the
            // shorter way round 0/360, so 359 is 2° from a target at 1.
            azimuthText.setTextColor(0xFF00BB00);
            arrowLeftImage.setVisibility(View.GONE);
            arrowRightImage.setVisibility(View.GONE);
        }
        else
        {
            azimuthText.setTextColor(0xFFFFFFFF);
            // Heading past the target (clockwise of it, the shorter way round): turn left, the
            // way the azimuth decreases.
            if (SatelliteCalculator.headingDifference(azimuth, targetAzimuth) > 0)
            {
                arrowLeftImage.setVisibility(View.VISIBLE);
                arrowRightImage.setVisibility(View.GONE);
            }
            else
            {
                arrowRightImage.setVisibility(View.VISIBLE);
                arrowLeftImage.setVisibility(View.GONE);

            }
        }
        //Align properly with satellite for pitch
        if (Math.abs(pitch-targetPitch) < 1.0)
        {
            pitchText.setTextColor(0xFF00BB00);
            arrowUpImage.setVisibility(View.GONE);
            arrowDownImage.setVisibility(View.GONE);
        }
        else
        {
            pitchText.setTextColor(0xFFFFFFFF);
            // Below the target the up arrow shows; above it the down arrow.
            if (pitch < targetPitch)
            {
                arrowUpImage.setVisibility(View.VISIBLE);
                arrowDownImage.setVisibility(View.GONE);
            }
            else
            {
                arrowDownImage.setVisibility(View.VISIBLE);
                arrowUpImage.setVisibility(View.GONE);

            }
        }

        // The hit marker needs both tolerances at once, the same tests as above.
        if (Math.abs(SatelliteCalculator.headingDifference(azimuth, targetAzimuth)) < 5.0 && Math.abs(pitch - targetPitch) < 1.0)
            targetHitImage.setVisibility(View.VISIBLE);
        else
            targetHitImage.setVisibility(View.GONE);
    }


    /**
     * Uses the first camera id in the list, whichever lens that is, and its first SurfaceTexture
     * output size for the preview; with no camera nothing happens. Permission is checked again
     * here because the texture listener calls this without going through onResume.
     */
    private void openCamera()
    {
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try
        {
            if (manager.getCameraIdList().length > 0)
            {
                cameraId = manager.getCameraIdList()[0];
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                previewSize = map.getOutputSizes(SurfaceTexture.class)[0];

                //each time check for the permission to use camera
                if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    // Code 200 is the one onRequestPermissionsResult checks for.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA}, 200);
                }
                else
                {
                    // A null handler makes the state callbacks run on the calling thread's looper.
                    manager.openCamera(cameraId, cameraStateCallback, null);
                }
            }
        }
        catch (CameraAccessException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Sizes the texture buffer to previewSize, wraps it in a Surface and asks the open camera for
     * a session with that single output; the session's onConfigured starts the preview. Expects
     * cameraDevice set and the texture available.
     */
    protected void createCameraPreviewSession()
    {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();

            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface previewSurface = new Surface(texture);

            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(previewSurface);

            List<Surface> outputSurfaces = Arrays.asList(previewSurface);
            cameraDevice.createCaptureSession(outputSurfaces, new CameraCaptureSession.StateCallback()
            {

                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // The camera may have been closed by onPause or onError while the session was
                    // configuring.
                    if (cameraDevice == null) {
                        return;
                    }
                    captureSession = session;
                    startPreview();
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    Toast.makeText(getContext(), "Configuration change", Toast.LENGTH_SHORT).show();
                }
            }, null);
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }
    /**
     * Submits the preview as a repeating request, so frames keep flowing to the texture until the
     * camera is closed; no capture listener is passed.
     */
    protected void startPreview()
    {
        try
        {
            previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
        }
        catch (CameraAccessException | IllegalStateException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Closing the device also ends its capture session; imageReader is closed too if one is set.
     */
    private void releaseCamera()
    {
        if (cameraDevice != null)
        {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null)
        {
            imageReader.close();
            imageReader = null;
        }
    }
    /**
     * Handles camera open, disconnect and error; only onOpened stores the device in cameraDevice.
     */
    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // Paused while the camera opened: releaseCamera has already run, so the camera is
            // closed here, and the next onResume opens it again.
            if (!isResumed()) {
                camera.close();
                return;
            }
            cameraDevice = camera;
            createCameraPreviewSession();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // May come instead of onOpened, while cameraDevice is still null.
            camera.close();
        }

        // Closes the reported camera and, if one is stored, the stored one too, clearing the field
        // so later null checks see no camera.
        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            camera.close();
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        }
    };
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    static
    {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Opens the camera once the texture surface exists; set in onViewCreated and again in onResume
     * when the texture is not yet available.
     */
    TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener()
    {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Open the camera
            openCamera();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets TextureView release the SurfaceTexture; onPause has closed the
            // camera drawing into it.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) { }


        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) { }
    };


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        //É necessário chamar este metodo - mas realmente nao faz nada
    }
}
