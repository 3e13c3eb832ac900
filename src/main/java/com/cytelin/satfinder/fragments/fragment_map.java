/*
 * Shows the user position, the satellite's point on the equator and a red geodesic line between
 * them on a satellite-type map, and turns a compass marker and image to follow the device heading.
 * Settings come from the "MyPref" preferences, read in onViewCreated and again in onResume.
 * onMapReady configures the map and calls updateMapCamera, which clears and redraws every overlay
 * and sets the target azimuth. Sensor events pass through onSensorChanged into either the low-pass
 * accelerometer and magnetometer path or the rotation-vector path. Both paths end in a bearing
 * that rotates the compass views and colours the degree text by how close it is to the target
 * azimuth.
 */
package com.cytelin.satfinder.fragments;

import satellites.DrawableIds;
import satellites.LayoutIds;
import satellites.SatelliteCalculator;
import satellites.StringIds;
import satellites.ViewIds;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class fragment_map extends Fragment implements SensorEventListener, OnMapReadyCallback, GoogleMap.OnMapLongClickListener {
    TextView  degreesText;
    LinearLayout sensorFeedback;
    protected ImageView compassImage;
    protected ImageView satelliteImage;
    protected ImageView centerImage;
    /**
     * Bearing in degrees from the user position to the satellite, from
     * SatelliteCalculator.azimuth; it is also the camera bearing when northUp is false.
     */
    double satelliteAzimuth;
    double magneticDeclination=0;
    private GoogleMap googleMap;
    private SensorManager sensorManager;
    SupportMapFragment mapFragment;
    /**
     * Orbital longitude in degrees from the "satellite_position" setting; the satellite is plotted
     * at latitude 0 and this longitude.
     */
    double satellitePosition;
    String satelliteName;
    double userLatitude;
    double userLongitude;
    CameraPosition cameraPosition;
    /**
     * Negation of the "rotateMap" setting: when true the camera keeps the builder's default
     * bearing, when false it turns to the satellite azimuth.
     */
    boolean northUp = true;
    LatLng userLatLng;
    LatLng satelliteLatLng;
    boolean cameraPending = false;
    /**
     * Recomputes azimuth and declination for the current user position, then rebuilds the camera,
     * both markers, the line and the compass marker while keeping the current zoom and tilt. It
     * dereferences googleMap and centerImage, so it is called only from onMapReady, from onResume
     * once googleMap is set, and from the long-click listener that onMapReady installs.
     */
    void updateMapCamera() {
        SatelliteCalculator calc = new SatelliteCalculator();
        satelliteAzimuth = calc.azimuth(userLatitude, userLongitude, satellitePosition);
        magneticDeclination = calc.getMagneticDeclination(userLatitude, userLongitude);
        // Both sensor paths compare their bearing against targetAzimuth for the 5-degree colour
        // change.
        targetAzimuth = satelliteAzimuth;
        centerImage.setRotation((float) satelliteAzimuth);
        // Zoom and tilt are read before clear() and the new camera position, so the user's zoom
        // and tilt survive the redraw.
        float zoom = googleMap.getCameraPosition().zoom;
        float tilt = googleMap.getCameraPosition().tilt;
        // clear() removes every marker and line, including the previous compassMarker, which is
        // why a new one is added at the end.
        googleMap.clear();
        userLatLng = new LatLng(userLatitude, userLongitude);
        // Plotted at the sub-satellite point: a position of 19.2 gives the point (0, 19.2).
        satelliteLatLng = new LatLng(0, satellitePosition);
        if(!northUp) {
            cameraPosition = new CameraPosition.Builder()
                    .target(userLatLng)
                    .bearing((float) satelliteAzimuth)
                    .tilt(tilt)
                    .zoom(zoom).build();
        } else {
            cameraPosition = new CameraPosition.Builder()
                    .target(userLatLng)
                    .tilt(tilt)
                    .zoom(zoom).build();
        }
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        googleMap.addMarker(new MarkerOptions().title(getString(StringIds.user_marker)).position(userLatLng));
        googleMap.addMarker(new MarkerOptions().title(getString(StringIds.satellite_marker)).position(satelliteLatLng));
        googleMap.addPolyline(new PolylineOptions().geodesic(true)
                .add(userLatLng)
                .add(satelliteLatLng)
                .width(5.0f)
                .geodesic(true)
                .color(Color.RED));
        if (googleMap != null) {
            BitmapDescriptor bmDescriptor = BitmapDescriptorFactory.fromResource(DrawableIds.compass_marker);
            // Flat, so it lies on the map surface and turns with it; zIndex 0.1 draws it above the
            // markers, which use the default zIndex of 0.
            MarkerOptions markerOptions = new MarkerOptions().position(userLatLng).zIndex(0.1f).icon(bmDescriptor).flat(true);
            compassMarker = googleMap.addMarker(markerOptions);
            // stays hidden until the first orientation reading arrives
            compassMarker.setVisible(false);
            cameraPending = false;
        }
    }
    Marker compassMarker;
    double targetAzimuth = 0;

    /**
     * Unregisters every sensor that onResume registered, so no readings arrive while the screen is
     * inactive.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The child map fragment is paused together with this fragment, matching the resume in
        // onResume.
        mapFragment.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapFragment.onResume();
        SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
        satelliteName = settings.getString("satellite_name", "Astra 1KR/1L/1M/1N");
        satellitePosition = settings.getFloat("satellite_position", 19.2f);
        userLatitude = settings.getFloat("latitude", 0);
        userLongitude = settings.getFloat("longitude", 0);
        northUp = !settings.getBoolean("rotateMap", false);
        useGyroscope = settings.getBoolean("useGyroscope", true);
        lowPassFactor = settings.getFloat("cLPF", 0.3f);
        SatelliteCalculator calc = new SatelliteCalculator();
        // Declination is recomputed from the freshly read position, because every heading adds it.
        magneticDeclination = calc.getMagneticDeclination(userLatitude, userLongitude);
        // On the first start googleMap is still null here, and onMapReady does the drawing
        // instead.
        if (googleMap != null) {
            updateMapCamera();
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        Sensor mMagnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Falls back to accelerometer plus magnetometer when the rotation vector is turned off or
        // missing. usingGyroscope records which path is active, and rotation-vector events are
        // processed only when it is true.
        if (!useGyroscope || rotationVectorSensor == null) {
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
            if (mMagnetometer != null) {
                sensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_UI);
            }
            usingGyroscope = false;
        } else {
            sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_UI);
            usingGyroscope = true;
        }
    }

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        degreesText = view.findViewById(ViewIds.degreesText);
        sensorFeedback = view.findViewById(ViewIds.sensorFeedback);
        // The map lives as a child fragment in this fragment's layout, so it is found through the
        // child fragment manager.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(ViewIds.map);
        degreesText = view.findViewById(ViewIds.degreesText);
        compassImage = view.findViewById(ViewIds.compassImage);
        centerImage = view.findViewById(ViewIds.centerImage);
        satelliteImage = view.findViewById(ViewIds.satelliteImage);
        compassImage.setVisibility(View.VISIBLE);
        centerImage.setVisibility(View.VISIBLE);
        // onResume and onPause both use sensorManager, so it has to be set here first.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // Reads the same settings as onResume, so the fields are filled before the map becomes ready.
        SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("MyPref", 0);
        satelliteName = settings.getString("satellite_name", "Astra 1KR/1L/1M/1N");
        satellitePosition = settings.getFloat("satellite_position", 19.2f);
        userLatitude = settings.getFloat("latitude", 0);
        userLongitude = settings.getFloat("longitude", 0);
        northUp = !settings.getBoolean("rotateMap", false);
        magneticDeclination = new SatelliteCalculator().getMagneticDeclination(userLatitude, userLongitude);
        // onMapReady arrives later and asynchronously, and draws from the fields read just above.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // keep the map content below the sensor panel
        googleMap.setPadding(0, sensorFeedback.getHeight(), 0, 0);
        if (this.googleMap != null) {
            userLatLng = new LatLng(userLatitude, userLongitude);
            satelliteLatLng = new LatLng(0, satellitePosition);
            // The location layer is turned on only when fine or coarse location permission is
            // already granted; this fragment never asks for it.
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                try {
                    this.googleMap.setMyLocationEnabled(true);
                } catch (Exception e) {
                    // the location layer stays off
                }
            }
            // The built-in compass is hidden; heading is shown by this fragment's own compass
            // marker and image.
            this.googleMap.getUiSettings().setCompassEnabled(false);
            this.googleMap.getUiSettings().setRotateGesturesEnabled(true);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            this.googleMap.getUiSettings().setMapToolbarEnabled(true);
            this.googleMap.getUiSettings().setZoomControlsEnabled(true);
            this.googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            this.googleMap.setOnMapLongClickListener(this);
            // Jumps without animation to zoom 18 around the user; updateMapCamera then keeps that
            // zoom and the current tilt.
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 18.0f));
            updateMapCamera();
        }
    }

    /**
     * A long press moves the user position to the pressed point, with a 50 ms vibration. The point
     * is not saved, so onResume restores the stored position on the next resume.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50L);
        userLatitude = latLng.latitude;
        userLongitude = latLng.longitude;
        satelliteAzimuth = new SatelliteCalculator().azimuth(userLatitude, userLongitude, satellitePosition);
        float zoom = googleMap.getCameraPosition().zoom;
        float tilt = googleMap.getCameraPosition().tilt;
        googleMap.clear();
        userLatLng = new LatLng(userLatitude, userLongitude);
        if (!northUp) {
            cameraPosition = new CameraPosition.Builder()
                    .target(userLatLng)
                    .bearing((float) satelliteAzimuth)
                    .tilt(tilt)
                    .zoom(zoom).build();
        } else {
            cameraPosition = new CameraPosition.Builder()
                    .target(userLatLng)
                    .tilt(tilt)
                    .zoom(zoom).build();
        }
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // updateMapCamera recomputes azimuth and declination for the new coordinates and redraws
        // markers, line and camera, so the pressed point becomes the user marker.
        updateMapCamera();
    }

    /**
     * Low-pass filtered magnetometer vector, null until the first magnetometer event.
     */
    float[] geomagneticValues;

    /**
     * Low-pass filtered accelerometer vector, null until the first accelerometer event;
     * updateOrientation runs only once both vectors exist.
     */
    float[] accelerometerValues;

    float azimuthDegrees;

    float pitchDegrees;

    float rollDegrees;

    /**
     * The 16-element 4x4 form, which SensorManager.getRotationMatrix and getOrientation both
     * accept.
     */
    private float[] rotationMatrix = new float[16];

    private float[] orientationAngles = new float[4];

    float previousPitch = 0;

    /**
     * Displayed heading in degrees, kept in the range 0 to 360; the accelerometer path moves it
     * halfway toward each new reading, so it must survive between events.
     */
    float smoothedBearing = 0;

    float previousRoll = 0;

    private boolean hasSensorFix = false;

    // low-pass filter on the raw accelerometer readings
    private void filterAccelerometer(SensorEvent event) {
        // The first event filters from a zero vector, so the value approaches the real reading
        // over several events.
        if (accelerometerValues == null) {
            accelerometerValues = new float[3];
        }
        float alpha = lowPassFactor;
        for (int i = 0; i < 3; i++) {
            // Exponential smoothing: with alpha 0.3, a value of 0 and two readings of 10, the
            // value becomes 3 and then 3 + 0.3 × 7 = 5.1.
            accelerometerValues[i] = accelerometerValues[i] + alpha * (event.values[i] - accelerometerValues[i]);
        }
    }

    private void updateOrientation() {
        // getRotationMatrix returns false when it cannot build a matrix from the two vectors, and
        // then nothing on screen changes.
        boolean rotationOK = SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, geomagneticValues);

        if (rotationOK) {
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            // 57.29578 converts radians to degrees; getOrientation gives azimuth between -180 and
            // 180, which is why 360 is added before the modulo below.
            azimuthDegrees = orientationAngles[0] * 57.29578f;
            pitchDegrees = orientationAngles[1] * 57.29578f;
            rollDegrees = orientationAngles[2] * 57.29578f;
            WindowManager mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            // screen rotation in degrees
            double bearing = 0;
            // Any rotation value other than the four cases leaves the added screen rotation at 0.
            switch (mWindowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0: bearing = 0; break;
                case Surface.ROTATION_90: bearing = 90; break;
                case Surface.ROTATION_180: bearing = 180; break;
                case Surface.ROTATION_270: bearing = 270; break;
            }

            // Moves the previous value halfway to the new heading, the shorter way round 0/360.
            // Adding 360 keeps the sums positive before the modulo. Example: previous 10, azimuth
            // 40, rotation 0, declination 5 gives (40+360+5) % 360 = 45, then 10 + 35/2 = 27.5;
            // previous 359 and heading 1 give 0.
            double heading = (azimuthDegrees + 360 + bearing + magneticDeclination + declinationOffset) % 360;
            smoothedBearing = (float) ((smoothedBearing + SatelliteCalculator.headingDifference(heading, smoothedBearing) / 2 + 360) % 360);

            previousPitch = pitchDegrees;

            previousRoll = rollDegrees;

            // The cast truncates, and the bearing is never negative, so 27.5 is shown as 27°.
            degreesText.setText((int) smoothedBearing + "°");
            if (googleMap != null) {
                compassMarker.setRotation(smoothedBearing);
                compassImage.setRotation(smoothedBearing);
                if (!compassMarker.isVisible()) compassMarker.setVisible(true);
            }
            // Math.abs makes the window symmetric, so a bearing within 5 degrees on either side of
            // targetAzimuth gets the first colour and any other bearing gets the second.
            if (Math.abs(SatelliteCalculator.headingDifference(smoothedBearing, targetAzimuth)) < 5) {
                degreesText.setTextColor(0xff00bb00);
            } else {
                degreesText.setTextColor(0xffd1d3d4);
            }
        }
    }

    // low-pass filter on the raw magnetometer readings
    private void filterMagnetometer(SensorEvent event) {
        if (geomagneticValues == null) {
            geomagneticValues = new float[3];
        }

        float alpha = lowPassFactor;
        for (int i = 0; i < 3; i++) {
            geomagneticValues[i] = geomagneticValues[i] + alpha * (event.values[i] - geomagneticValues[i]);
        }

        // Orientation is recomputed only on magnetometer events, and only after an accelerometer
        // reading exists, so the display updates at the magnetometer's rate.
        if (accelerometerValues != null) {
            updateOrientation();
        }
    }
    private float[] rotationMatrixFromVector = new float[9];
    private float[] unusedVector = new float[3];

    private void updateOrientationFromVector() {
        // Uses the latest values copied in onSensorChanged; a three-value vector is accepted and
        // the platform derives the remaining component.
        SensorManager.getRotationMatrixFromVector( rotationMatrixFromVector , rotationVectorValues );
        float[] afOrientation = new float[3];

        SensorManager.getOrientation(rotationMatrixFromVector, afOrientation);
        azimuthDegrees = (float) Math.toDegrees(afOrientation[0]);
        pitchDegrees = (float) Math.toDegrees(afOrientation[1]);
        rollDegrees = (float) Math.toDegrees(afOrientation[2]);

        // No halving toward the previous value and no screen-rotation term here, unlike
        // updateOrientation: azimuth -10 with declination 5 gives (-10 + 360 + 5) % 360 = 355.
        smoothedBearing = (float) ((azimuthDegrees + 360 + magneticDeclination + declinationOffset) % 360);

        previousPitch = pitchDegrees;

        previousRoll = rollDegrees;

        degreesText.setText((int) smoothedBearing + "°");
        if (googleMap != null) {
            compassMarker.setRotation(smoothedBearing);
            compassImage.setRotation(smoothedBearing);
            if (!compassMarker.isVisible()) compassMarker.setVisible(true);
        }
        // Same 5-degree rule and colours as in updateOrientation.
        if (Math.abs(SatelliteCalculator.headingDifference(smoothedBearing, targetAzimuth)) < 5) {
            degreesText.setTextColor(0xff00bb00);
        } else {
            degreesText.setTextColor(0xffd1d3d4);
        }
    }
    /**
     * Holds the "useGyroscope" setting; onResume chooses the sensor path from it.
     */
    Boolean useGyroscope = true;

    /**
     * Only a default until onResume reads "cLPF", whose own default is 0.3.
     */
    float lowPassFactor = 0.1f;

    double unusedLongitudeOffset = 0;

    double declinationOffset = 0;
    boolean usingGyroscope = true;
    private final float[] unusedVectorA = new float[3];
    private final float[] unusedVectorB = new float[3];
    /**
     * Only the first three rotation-vector values are kept, because onSensorChanged copies exactly
     * this array's length.
     */
    private final float[] rotationVectorValues = new float[3];
    private final float[] unusedMatrixA = new float[9];
    private final float[] unusedMatrixB = new float[9];
    private Boolean unusedFlag = false;



    @Override
    public void onAccuracyChanged(Sensor sensor, int i) { }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Each sensor type updates its own state; accelerometer and magnetometer events arrive
        // only when onResume registered the fallback path.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            filterAccelerometer(sensorEvent);
            return;

        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            filterMagnetometer(sensorEvent);
            return;
        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            // The copy happens before the usingGyroscope check, so rotationVectorValues always
            // holds the latest event.
            System.arraycopy(sensorEvent.values, 0, rotationVectorValues, 0, rotationVectorValues.length);
            if (usingGyroscope) updateOrientationFromVector();
        }
    }

}
