/*
 * Drives a satellite-dish pointing screen on Huawei Mobile Services devices. It takes a position
 * from the HMS fused location client or from coordinates the user saved, works out azimuth,
 * elevation and tilt for the chosen geostationary satellite, and shows them as text and as rotated
 * compass images. Accelerometer and magnetometer readings are low-pass filtered into a device
 * heading, corrected by magnetic declination, screen rotation and a user offset, and compared with
 * the computed azimuth. onResume reloads preferences and starts location updates, and onPause and
 * onStop release them. updateLocationInfo refreshes every derived value and starts a background
 * address lookup.
 */
package com.cytelin.satfinder.hms;

import satellites.SatelliteCalculator;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cytelin.satfinder.R;
import com.cytelin.satfinder.SelectLocation;
import com.cytelin.satfinder.SelectSatellite;
import com.cytelin.satfinder.mapSettings;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.inter.Consent;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.LocationSettingsRequest;
import com.huawei.hms.location.LocationSettingsResponse;
import com.huawei.hms.location.SettingsClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives sensor events directly and is handed to the location-settings, last-location and
 * consent helper listeners. Most state is kept in public fields shared between the lifecycle
 * methods, the sensor callback and updateLocationInfo.
 */
public class MainActivityHMS extends AppCompatActivity implements SensorEventListener, ConsentDialog.Callback {

    public TextView positionText, cityText, addressText, compassText, azimuthText, elevationText, tiltText, selectedSatelliteText, selectedSatellite2Text;
    public ImageView headingGreenImage, azimuthRedImage, azimuthImage, elevationImage, tiltImage, compassImage, compassRedImage, compassGreenImage;
    public Sensor accelerometer, magnetometer;
    public SensorManager sensorManager;
    /**
     * latitude and longitude hold the position in use, and savedLatitude and savedLongitude hold
     * the manual one. declination, azimuth and elevation are recomputed by updateLocationInfo.
     * accuracyMeters appears in the position text and is reset to 0 in manual mode. compassOffset
     * is a user correction in degrees, added to every heading.
     */
    public double latitude, longitude, savedLatitude, savedLongitude, declination, azimuth, elevation, previousLatitude, accuracyMeters, compassOffset;
    /**
     * getRotationMatrix accepts a 9- or 16-element array, and getOrientation writes only the first
     * three slots of orientationAngles.
     */
    public float[] rotationMatrix = new float[16];
    public float[] orientationAngles = new float[4];
    /**
     * Both arrays stay null until the first event from their sensor arrives, and after that they
     * hold the filtered readings carried between events.
     */
    public float[] gravityValues, geomagneticValues;
    /**
     * Heading shown on the compass. Each sensor update moves it halfway from its old value to the
     * new heading, the shorter way round 0/360 (359 and 1 give 0), so it starts from 0.
     */
    public float smoothedAzimuth = 0;
    public boolean hasPendingUpdate = false;
    /**
     * Weight of each new sensor sample in the low-pass filter, from 0 to 1. onResume overwrites
     * this starting value from preferences, whose default is 0.3.
     */
    public float lowPassFilter = 0.1f;
    public SettingsClient settingsClient;
    public LocationRequest locationRequest;
    public FusedLocationProviderClient locationClient;
    public LocationCallback locationCallback;
    public SensorManager sensorService;

    public String satelliteName = "", satelliteName2 = "";
    /**
     * Orbital longitude of the satellite in degrees, east positive; updateLocationInfo subtracts
     * it from the observer's longitude.
     */
    public double satellitePosition = 0;
    /**
     * Passed unchanged to SelectSatellite; onResume reads it from the satelliteList preference.
     */
    public int listType = 0;

    /**
     * useGps chooses between live fixes and the saved coordinates. firstUpdate makes the two
     * compass needles visible once, on the first position that is actually drawn.
     */
    public boolean useGps = true, firstUpdate = true;

    public BannerView bannerView;
    public List<AdProvider> adProviders = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This has to return before anything reads data, because a cancelled result may carry no
        // Intent. useGps is reloaded from storage, where SelectLocation keeps the user's choice.
        if (resultCode == RESULT_CANCELED) {
            SharedPreferences sharedPref = getSharedPreferences("MyPref", MODE_PRIVATE);

            useGps = sharedPref.getBoolean("useGPS", true);

            updateLocationInfo();
            return;
        }

        // Request code 1 matches the satellite picker started from the menu. The choice is written
        // to the settings preferences with commit, which writes synchronously before the screen is
        // redrawn.
        if (requestCode == 1) {
            satelliteName = data.getStringExtra("satellite");
            satelliteName2 = data.getStringExtra("satellite2");
            satellitePosition = data.getDoubleExtra("satellite_position", 0);

            SharedPreferences sharedPref = getSharedPreferences("settings", MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("satellite", satelliteName);
            editor.putString("satellite2", satelliteName2);
            editor.putFloat("satellite_position", (float) satellitePosition);
            editor.commit();

            updateLocationInfo();
        }
        // Request code 2 matches the location picker. When GPS is chosen there is no refresh here,
        // because onResume runs next and restarts location updates, and the following fix redraws
        // the screen.
        if (requestCode == 2) {
            useGps = data.getBooleanExtra("useGPS", true);
            savedLatitude = data.getDoubleExtra("geoLatitude", 0);
            savedLongitude = data.getDoubleExtra("geoLongitude", 0);

            SharedPreferences sharedPref = getSharedPreferences("settings", MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("useGPS", useGps);
            editor.putFloat("geoLatitude", (float) savedLatitude);
            editor.putFloat("geoLongitude", (float) savedLongitude);
            editor.commit();

            if (!useGps) {
                updateLocationInfo();
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views have to be looked up after setContentView, or findViewById returns null. Several
        // fields point at the same views: compassRedImage is azimuthRedImage and compassGreenImage
        // is headingGreenImage.
        setContentView(R.layout.hms_activity_main);
        positionText = findViewById(R.id.txtPosition);
        cityText = findViewById(R.id.txtCity);
        addressText = findViewById(R.id.txtAddress);
        compassText = findViewById(R.id.Kompas);
        azimuthText = findViewById(R.id.Azymut);
        elevationText = findViewById(R.id.Elewacja);
        tiltText = findViewById(R.id.Tilt);
        selectedSatelliteText = findViewById(R.id.txtSelectedSatellite);
        selectedSatellite2Text = findViewById(R.id.txtSelectedSatellite2);
        headingGreenImage = findViewById(R.id.compassGreen);
        azimuthRedImage = findViewById(R.id.compassRed);

        // Both sensors are fetched once and then registered in onResume and released in onPause
        // and onStop.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        RelativeLayout relativeLayout4 = findViewById(R.id.relativeLayout1);
        RelativeLayout relativeLayout5 = findViewById(R.id.relativelayout2);
        RelativeLayout relativeLayout6 = findViewById(R.id.relativelayout3);
        RelativeLayout relativeLayout7 = findViewById(R.id.relativelayout4);

        azimuthImage = findViewById(R.id.azimuth1);
        elevationImage = findViewById(R.id.elevation1);
        tiltImage = findViewById(R.id.tilt1);
        compassImage = findViewById(R.id.compass1);
        compassRedImage = findViewById(R.id.compassRed);
        compassGreenImage = findViewById(R.id.compassGreen);

        // Images that already carry a drawable from the layout have their bitmaps recycled before
        // the resources are set again. Each of those drawables must be a BitmapDrawable, or the
        // cast throws ClassCastException.
        if (azimuthImage.getDrawable() == null) {
            azimuthImage.setImageResource(R.drawable.azimuth1);
            elevationImage.setImageResource(R.drawable.elevation1);
            tiltImage.setImageResource(R.drawable.tilt1);
            compassImage.setImageResource(R.drawable.compass1);
            compassRedImage.setImageResource(R.drawable.compassred);
            compassGreenImage.setImageResource(R.drawable.compassgreen);
        } else {

            BitmapDrawable drawable = (BitmapDrawable) azimuthImage.getDrawable();
            drawable.getBitmap().recycle();

            drawable = (BitmapDrawable) elevationImage.getDrawable();
            drawable.getBitmap().recycle();

            drawable = (BitmapDrawable) tiltImage.getDrawable();
            drawable.getBitmap().recycle();

            drawable = (BitmapDrawable) compassImage.getDrawable();
            drawable.getBitmap().recycle();

            drawable = (BitmapDrawable) compassRedImage.getDrawable();
            drawable.getBitmap().recycle();

            drawable = (BitmapDrawable) compassGreenImage.getDrawable();
            drawable.getBitmap().recycle();

            azimuthImage.setImageResource(R.drawable.azimuth1);
            elevationImage.setImageResource(R.drawable.elevation1);
            tiltImage.setImageResource(R.drawable.tilt1);
            compassImage.setImageResource(R.drawable.compass1);
            compassRedImage.setImageResource(R.drawable.compassred);
            compassGreenImage.setImageResource(R.drawable.compassgreen);
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;


        // Sizes the three small dials to one 3.5th of the screen width and spreads the leftover
        // width as margins. For a 1080-pixel width this gives 308 pixels per dial and a margin of
        // (1080 - 924) / 3 = 52, which the compass images use above and below.
        int minimumWidth = (int) ((width / 3.5));
        int margin = (width - (minimumWidth * 3)) / 3;
        azimuthImage.setMaxWidth(minimumWidth);
        elevationImage.setMaxWidth(minimumWidth);
        azimuthImage.setMaxHeight(minimumWidth);
        elevationImage.setMaxHeight(minimumWidth);
        tiltImage.setMaxWidth(minimumWidth);
        tiltImage.setMaxHeight(minimumWidth);

        azimuthImage.getLayoutParams().height = minimumWidth;
        azimuthImage.getLayoutParams().width = minimumWidth;

        elevationImage.getLayoutParams().height = minimumWidth;
        elevationImage.getLayoutParams().width = minimumWidth;

        tiltImage.getLayoutParams().height = minimumWidth;
        tiltImage.getLayoutParams().width = minimumWidth;

        ((ViewGroup.MarginLayoutParams) compassImage.getLayoutParams()).setMargins(0, margin, 0, margin);
        ((ViewGroup.MarginLayoutParams) compassRedImage.getLayoutParams()).setMargins(0, margin, 0, margin);
        ((ViewGroup.MarginLayoutParams) compassGreenImage.getLayoutParams()).setMargins(0, margin, 0, margin);

        // Screens wider than 320 pixels get a compass one third of the width, 360 pixels at 1080
        // wide. Narrower screens keep the dial size, so a 320-pixel screen gets a compass of 91
        // pixels.
        if (width > 320) {
            minimumWidth = width / 3;
        }

        compassImage.setMaxHeight(minimumWidth);
        compassImage.setMaxWidth(minimumWidth);

        compassImage.getLayoutParams().height = minimumWidth;
        compassImage.getLayoutParams().width = minimumWidth;

        compassRedImage.getLayoutParams().height = minimumWidth;
        compassRedImage.getLayoutParams().width = minimumWidth;

        compassGreenImage.getLayoutParams().height = minimumWidth;
        compassGreenImage.getLayoutParams().width = minimumWidth;


        // When fine location is denied, the position line shows the noGPS text until a later
        // updateLocationInfo call writes over it.
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        Resources res = getResources();

        //obsluga Lokalizacji
        if (locationPermission == PackageManager.PERMISSION_DENIED) { // jeżeli nie ma udzielonego uprawnienia
            positionText.setText(res.getText(R.string.noGPS));
        }

        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {// sprawdzenie uprawnien do lokalizacji

            // This request is made only when the system says no rationale is needed. The
            // version-dependent block below can issue another request that includes the same
            // permission.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {


                // Results for request codes 1 and 2 land in onRequestPermissionsResult, which acts
                // only on code 123, so granting location does not trigger anything there.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);

            }
        }

        // ACCESS_BACKGROUND_LOCATION exists only from API 29 onward, and from API 30 a request
        // that joins it with fine and coarse location is ignored, so on API 28 and below and on
        // API 30 and above only fine and coarse location are requested.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            //aplikacja nie wymaga lokalizacji z tla dla Androida <= 9.0
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
            ) {// sprawdzenie uprawnien do lokalizacji
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            }

        } else {

            //wymagane uprawnienie do lokalizacji
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    != PackageManager.PERMISSION_GRANTED))
            {// sprawdzenie uprawnien do lokalizacji


                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        2);

            }
        }

        // Checks the device location settings against a default request. Success and failure are
        // handled by separate listener classes that each receive this activity.
        settingsClient = LocationServices.getSettingsClient(MainActivityHMS.this);
        locationClient = LocationServices.getFusedLocationProviderClient(MainActivityHMS.this);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(new LocationRequest());
        LocationSettingsRequest locationSettingsRequest = builder.build();
        Task<LocationSettingsResponse> locationSettingsResponseTask =
                settingsClient.checkLocationSettings(locationSettingsRequest);


        locationSettingsResponseTask.addOnSuccessListener(new LocationSettingsSuccessListener(this));
        locationSettingsResponseTask.addOnFailureListener(new LocationSettingsFailureListener(this));

        // Asks for a fix every 10000 ms, which is 10 seconds, at high accuracy. The request only
        // takes effect once onResume passes it to requestLocationUpdates.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Only latitude and longitude are taken from the newest fix; accuracyMeters is not
                // changed here. updateLocationInfo then redraws everything from these fields.
                if (locationResult != null) {
                    latitude = locationResult.getLastLocation().getLatitude();//szerokość geograficzna
                    longitude = locationResult.getLastLocation().getLongitude();//dlugosc geograficzna

                    updateLocationInfo();
                }
            }
        };

        // Same system service as sensorManager; onPause uses it to remove every registration this
        // activity still holds.
        sensorService = (SensorManager) getSystemService(SENSOR_SERVICE);

        bannerView = findViewById(R.id.hw_banner_view);

        // Initialize the HUAWEI Ads SDK.
        HwAds.init(this);

        // The consent result is delivered to a handler built with this activity.
        Consent consent = Consent.getInstance(this);
        consent.requestConsentUpdate(new ConsentUpdateHandler(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hms, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Coordinates are sent as they stand, so before any fix or saved position they are 0.0.
        if (item.getItemId() == R.id.selectSatellite) {
            Bundle b = new Bundle();
            b.putDouble("latitude", latitude);
            b.putDouble("longitude", longitude);
            b.putInt("listType", listType);

            Intent satList = new Intent(this, SelectSatellite.class);
            satList.putExtras(b);

            startActivityForResult(satList, 1);
        } else if (item.getItemId() == R.id.show_map) {
            Bundle b = new Bundle();
            b.putDouble("latitude", latitude);
            b.putDouble("longitude", longitude);
            b.putDouble("satellitePosition", satellitePosition);

            Intent svMap = new Intent(this, map_HMS.class);
            svMap.putExtras(b);

            startActivity(svMap);
        } else if (item.getItemId() == R.id.show_ar) {
            // Code 123 is the one onRequestPermissionsResult acts on. If the system asks for a
            // rationale, nothing is requested and the AR view does not open.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivityHMS.this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(MainActivityHMS.this,
                            new String[]{Manifest.permission.CAMERA},
                            123);
                }
            } else {
                openArView();
            }

        } else if (item.getItemId() == R.id.show_settings) {
            Intent i = new Intent(this, mapSettings.class);
            startActivity(i);
        } else if (item.getItemId() == R.id.geocoder) {
            Bundle b = new Bundle();
            b.putBoolean("useGPS", useGps);


            Intent geoCoder = new Intent(this, SelectLocation.class);
            geoCoder.putExtras(b);

            startActivityForResult(geoCoder, 2);
        } else if (item.getItemId() == R.id.channels) {
            Intent channels = new Intent(this, channels_HMS.class);
            startActivity(channels);
        } else if (item.getItemId() == R.id.show_help) {
            Intent show_help = new Intent(this, about_hms.class);
            startActivity(show_help);
        } else if (item.getItemId() == R.id.ads) {
            Intent ads = new Intent(this, Ads.class);
            startActivity(ads);
        } else if (item.getItemId() == R.id.show_pro) {
            try {
                // The appmarket scheme is opened by whatever app handles it; with none installed,
                // startActivity throws ActivityNotFoundException and a toast is shown instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=pl.net.mge.hms.satfinder"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(MainActivityHMS.this, "Huawei AppGallery not found!", Toast.LENGTH_SHORT).show();
            }
        }

        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates and both sensors are released whenever the screen leaves the
        // foreground; onResume registers them again.
        stopLocationUpdates();
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);
        sensorService.unregisterListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Only the camera request (123) is handled; an empty result array means the dialog was
        // cancelled, and the AR view stays closed.
        switch (requestCode) {
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openArView();


                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // SENSOR_DELAY_UI sets the sampling rate, and each event goes through onSensorChanged's
        // filter.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // These preferences are stored as strings and parsed here. A non-numeric value makes
        // parseDouble or parseInt throw NumberFormatException.
        lowPassFilter = (float) Double.parseDouble(sharedPref.getString("lowPassFilter", "0.3"));
        compassOffset = Double.parseDouble(sharedPref.getString("compassOffset", "0.0"));
        listType = Integer.parseInt(sharedPref.getString("satelliteList", "0"));

        // From here on, sharedPref points at the MyPref file, which holds the satellite choice and
        // the GPS and manual-location settings.
        sharedPref = getSharedPreferences("MyPref", MODE_PRIVATE);

        satelliteName = sharedPref.getString("satellite_name", "Astra 1H/1KR/1L/1M/2C - 19.2°E");
        satelliteName2 = sharedPref.getString("satellite2", "");
        // With nothing stored, the satellite position is 19.2 degrees.
        satellitePosition = sharedPref.getFloat("satellite_position", 19.2f);

        lowPassFilter = (float) Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lowPassFilter", "0.3"));// 0.3 domyślne

        useGps = sharedPref.getBoolean("useGPS", true);
        // Missing keys fall back to the current field values, which are 0 on a fresh start.
        savedLatitude = sharedPref.getFloat("latitude_manual", (float) savedLatitude);
        savedLongitude = sharedPref.getFloat("longitude_manual", (float) savedLongitude);


        // With GPS off, updates are removed and the screen shows the saved coordinates.
        if (useGps) {
            // The last known fix fills the screen before the first 10-second periodic update
            // arrives.
            Task<Location> lastLocation = locationClient.getLastLocation();
            lastLocation.addOnSuccessListener(new LastLocationSuccessListener(this));

            lastLocation.addOnFailureListener(new LastLocationFailureListener(this));

            // Enable location update.
            Task<Void> locationUpdateTask = locationClient.requestLocationUpdates(locationRequest, locationCallback,
                    Looper.getMainLooper());
            locationUpdateTask.addOnSuccessListener(new LocationUpdatesSuccessListener(this));

            locationUpdateTask.addOnFailureListener(new LocationUpdatesFailureListener(this));

        } else {
            stopLocationUpdates();
            updateLocationInfo();
        }


    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each axis follows new = old + (sample - old) * lowPassFilter. The array starts at zero,
        // so with a weight of 0.3 and a steady 9.8 reading the value goes 2.94, then 5.0, and
        // approaches 9.8 over later events.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            if (gravityValues == null) {
                gravityValues = new float[3];
            }
            // Low-pass filter
            float[] currentValue = event.values;
            float[] previousValue = gravityValues;

            for (int i = 0; i < 3; i++) {
                previousValue[i] = (currentValue[i] - previousValue[i]) * lowPassFilter + previousValue[i];
            }
        }

        // Heading is recomputed only on magnetometer events, using the latest filtered gravity.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            if (geomagneticValues == null) {
                geomagneticValues = new float[3];
            }

            // Low-pass filter
            float[] currentValue = event.values;
            float[] previousValue = geomagneticValues;

            for (int i = 0; i < 3; i++) {
                previousValue[i] = (currentValue[i] - previousValue[i]) * lowPassFilter + previousValue[i];
            }

            // Nothing happens until a gravity reading exists. getRotationMatrix returns false when
            // it cannot build a matrix, as in free fall, and that event is then dropped.
            if (gravityValues != null && SensorManager.getRotationMatrix(rotationMatrix, null, gravityValues, geomagneticValues)) {
                SensorManager.getOrientation(rotationMatrix, orientationAngles);

                // Multiplying by 180/π converts radians to degrees, giving a value from -180 to
                // 180. The local names hide the azimuth and elevation fields.
                float azimuth = orientationAngles[0] * 57.29578f;  //  azimuth
                float elevation = orientationAngles[1];  //  elevation
                float roll = orientationAngles[2];  //  roll



                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int rotation;
                // Build.VERSION.SDK is the API level as a string. getOrientation is used below API
                // 8, and getRotation from API 8 on.
                if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                    rotation = wm.getDefaultDisplay().getOrientation();
                } else {
                    rotation = wm.getDefaultDisplay().getRotation();
                }
                switch (rotation) {
                    case Surface.ROTATION_0:


                        rotation = 0;
                        break;
                    case Surface.ROTATION_90:


                        rotation = 90;
                        break;
                    case Surface.ROTATION_180:

                        rotation = 180;
                        break;
                    case Surface.ROTATION_270:

                        rotation = 270;
                        break;
                    default:
                        rotation = 0;
                        break;
                }
                // Adding 360 keeps a negative azimuth positive before the modulo. For example,
                // azimuth -30, rotation 90 and declination 5 give (330 + 90 + 5) % 360 = 65
                // degrees.
                double heading = ((double) (360 + azimuth) + rotation + declination + compassOffset) % 360;
                // Adding 360 before the modulo brings a step that goes below zero back into range;
                // a result of -3 becomes 357.
                smoothedAzimuth = (float) ((smoothedAzimuth + SatelliteCalculator.headingDifference(heading, smoothedAzimuth) / 2 + 360) % 360);


                compassText.setText((int) smoothedAzimuth + "°");
                headingGreenImage.setRotation(smoothedAzimuth);

                // The reading turns green when the device heading is within 5 degrees of the
                // computed satellite azimuth, which is the field set by updateLocationInfo.
                if (Math.abs(SatelliteCalculator.headingDifference(smoothedAzimuth, this.azimuth)) < 5) {
                    compassText.setTextColor(Color.GREEN);

                } else {
                    compassText.setTextColor(Color.WHITE);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Sensors are released again here as well as in onPause; location updates are left to
        // onPause.
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);
    }


    /**
     * Stop location updates.
     */
    public final void stopLocationUpdates() {
        // Removes the callback registered in onResume. Both listeners are empty, so a failed
        // removal has no visible effect.
        Task<Void> voidTask = locationClient.removeLocationUpdates(locationCallback);
        voidTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        });

        voidTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * The Handler is tied to the looper of the thread that calls this method, and a delay of 0
     * runs the block once the current message is done. A null isPersonalized throws
     * NullPointerException when it is unboxed.
     */
    public void loadBannerAd(Boolean isPersonalized) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Show the banner view.
                bannerView.setVisibility(View.VISIBLE);

                // Obtain RequestOptions and configure AdParam.
                RequestOptions requestOptions = HwAds.getRequestOptions();
                // 0 asks for personalized ads and 1 for non-personalized ones, set globally
                // through HwAds before the load.
                if (isPersonalized) {
                    // Pass code 0 to request personalized ads.
                    HwAds.setRequestOptions(requestOptions.toBuilder().setNonPersonalizedAd(0).build());
                } else {
                    // Pass code 1 to request non-personalized ads.
                    HwAds.setRequestOptions(requestOptions.toBuilder().setNonPersonalizedAd(1).build());
                }
                AdParam adParam = new AdParam.Builder().build();

                // Load an ad.
                bannerView.loadAd(adParam);
            }
        }, 0);
    }

    public void openArView() {
        PackageManager packageManager = this.getPackageManager();

        // Devices without a camera get a toast. Otherwise ARview_HMS opens on API 21 and later,
        // and ARviewOLD_HMS on older ones.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) == true) {

            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent = new Intent(MainActivityHMS.this, ARview_HMS.class);
            } else {
                intent = new Intent(MainActivityHMS.this, ARviewOLD_HMS.class);
            }
            Bundle b = new Bundle();
            // Sends the computed satellite azimuth and elevation, not the device heading, along
            // with the declination so the AR view can correct for it.
            b.putDouble("azymutOK", azimuth);
            b.putDouble("elewacjaOK", elevation);
            b.putString("SatName", satelliteName);
            b.putDouble("satellitePosition", satellitePosition);
            b.putDouble("dec", declination);
            intent.putExtras(b);
            startActivity(intent);
        } else {
            Toast.makeText(MainActivityHMS.this, getResources().getString(R.string.noCamera), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Updates the position, the pointing angles and the address shown on screen.
     */
    public final void updateLocationInfo() {
        // In manual mode the saved coordinates replace the live fix, and the accuracy is shown as
        // 0.
        if (!useGps) {
            latitude = savedLatitude;
            longitude = savedLongitude;
            accuracyMeters = 0;
        }

        // A latitude of exactly 0 is taken to mean no position yet, so the screen is left
        // untouched until it becomes nonzero.
        if (latitude != 0) {
            // Obliczenie deklinacji wskazując bazową wysokość 0 i bieżącą datę.
            GeomagneticField geomagneticField = new GeomagneticField((float) latitude,
                    (float) longitude, 0, System.currentTimeMillis());
            declination = geomagneticField.getDeclination();

            positionText.setText(String.format("%.6f, %.6f [± %.1f m]", latitude, longitude, accuracyMeters));


            double a, h, lt_r, al_r, cl_r, c;
            lt_r = Math.toRadians(latitude);
            al_r = Math.toRadians(longitude - satellitePosition);


            // Azimuth is atan(tan(Δlon) / sin(lat)). At latitude 52 and longitude 21 with the
            // satellite at 19.2, Δlon is 1.8 degrees, which gives atan(0.03143 / 0.7880) = 2.3
            // degrees. Northern latitudes add 180, giving 182.3.
            a = Math.toDegrees(Math.atan(Math.tan(al_r) / Math.sin(lt_r)));

            if (lt_r > 0) {
                azimuth = a + 180;
            } else {
                azimuth = a;
            }
            // Negative azimuths, which occur in the southern hemisphere, are wrapped, so -10
            // becomes 350.
            if (azimuth < 0) azimuth = 360 - Math.abs(azimuth);

            cl_r = Math.toRadians(longitude - satellitePosition);
            lt_r = Math.toRadians(latitude);


            // Continuing the example: cos 52 × cos 1.8 = 0.6154 and c = 0.4642. The root is sqrt(1
            // - 0.3787) = 0.7882, and atan(0.4642 / 0.7882) gives an elevation of about 30.5
            // degrees.
            c = Math.cos(lt_r) * Math.cos(cl_r) - 0.1512;
            h = Math.atan(c / Math.sqrt(1 - (Math.cos(cl_r) * Math.cos(cl_r) * Math.cos(lt_r) * Math.cos(lt_r))));

            elevation = Math.toDegrees(h);

            azimuthText.setText(String.format("%.1f°", azimuth));
            elevationText.setText(String.format("%.1f°", elevation));

            double al, lt, c1, v, tilt_r, tilt_w;
            al = Math.toRadians(satellitePosition - longitude);
            lt = Math.toRadians(latitude);

            c1 = Math.sin(al);
            v = Math.tan(lt);

            // atan2 of tan(lat) and sin(satellite minus observer longitude), shifted by -90. In
            // the example, atan2(1.2799, -0.03141) = 91.4, so the tilt is 1.4 degrees; southern
            // latitudes add 180.
            tilt_w = Math.atan2(v, c1);

            tilt_r = Math.toDegrees(tilt_w);

            tilt_r = tilt_r - 90;

            if (latitude < 0) tilt_r = tilt_r + 180;

            tiltText.setText(String.format("%.1f°", tilt_r));

            selectedSatelliteText.setText(satelliteName);

            // satelliteName2 must be non-null here. An empty name hides the second satellite line.
            if (satelliteName2.isEmpty()) {
                selectedSatellite2Text.setVisibility(View.GONE);
            } else {
                selectedSatellite2Text.setVisibility(View.VISIBLE);
                selectedSatellite2Text.setText(satelliteName2);
            }
            // The red needle marks the computed satellite azimuth, and onSensorChanged turns the
            // green needle to the device heading.
            azimuthRedImage.setRotation((float) azimuth);

            if (firstUpdate) {
                firstUpdate = false;
                headingGreenImage.setVisibility(View.VISIBLE);
                azimuthRedImage.setVisibility(View.VISIBLE);
            }

            // Look up the address of the position in the background.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Appends an asterisk to the old address text, which stays visible
                            // while the lookup is pending.
                            cityText.setText(cityText.getText() + "*");
                            addressText.setText(addressText.getText() + "*");
                        }
                    });


                    String adres = "";
                    String miastopocztowy;
                    List<String> addressList = new ArrayList<>();
                    Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
                    try {
                        // Asks for one result. The street line is the thoroughfare followed by the
                        // feature name, so street Main and feature 12 become Main 12; the second
                        // line is the postal code followed by the locality.
                        List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
                        if (null != listAddresses && listAddresses.size() > 0) {

                            if (listAddresses.get(0).getThoroughfare() != null) {
                                adres = listAddresses.get(0).getThoroughfare();
                            }
                            if (listAddresses.get(0).getFeatureName() != null) {
                                if (adres != "") {
                                    adres = adres + " " + listAddresses.get(0).getFeatureName();
                                } else {
                                    adres = listAddresses.get(0).getFeatureName();
                                }
                            }
                            if (adres != "") {
                                addressList.add(adres);
                            }

                            if (listAddresses.get(0).getPostalCode() != null) {
                                miastopocztowy = listAddresses.get(0).getPostalCode();
                            } else {
                                miastopocztowy = "";
                            }
                            if (listAddresses.get(0).getLocality() != null) {
                                if (miastopocztowy != "") {                                                     //Miasto - kod pocztowy
                                    miastopocztowy = miastopocztowy + " " + listAddresses.get(0).getLocality();
                                } else {
                                    miastopocztowy = listAddresses.get(0).getLocality();
                                }
                            }
                            if (miastopocztowy != "") {
                                addressList.add(miastopocztowy);
                            }


                        }
                    } catch (IOException e) {
                        // A failed lookup adds two placeholders, so both lines show --- through
                        // the count of 2 below.
                        addressList.add("---");
                        addressList.add("---");

                    }


                    // With one entry, it is shown as the address and the city shows ---. With two,
                    // entry 0 is the address and entry 1, the postal code and locality, is the
                    // city.
                    final int count = addressList.size();


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (count == 0) {
                                cityText.setText("---");
                                addressText.setText("---");
                            }
                            if (count == 1) {
                                cityText.setText("---");
                                addressText.setText(addressList.get(0));
                            }
                            if (count > 1) {
                                cityText.setText(addressList.get(1));
                                addressText.setText(addressList.get(0));
                            }
                        }
                    });

                }
            }).start();
        }
    }
}
