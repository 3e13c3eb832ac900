package com.cytelin.satfinder;

import satellites.DrawableIds;
import satellites.LayoutIds;
import satellites.StringIds;
import satellites.ViewIds;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.List;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectedListener;

public class SelectLocation extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    /**
     * Definición de variables para guardar de forma temporal
     */
    double currentLatitude, currentLongitude, manualLatitude, manualLongitude;
    boolean useGps = true;
    private FusedLocationProviderClient fusedLocationClient;
    LocationCallback locationCallback;
    SettingsClient settingsClient;
    LocationRequest locationRequest;
    ConstraintLayout mapContainer;
    private GoogleMap googleMap;
    SupportMapFragment mapFragment;
    CameraPosition cameraPosition;
    ImageButton locateButton;
    EditText searchField;
    Marker marker;
    boolean hasZoomed = false;
    SegmentedControl modeControl;

    /**
     * Definicion del proceso para hacer movimiento de la camara en los mapas de google
     *
     * @param destinationLatitude  latitud
     * @param destinationLongitude longitud
     */
    void moveCamera(double destinationLatitude, double destinationLongitude) {
        // Location updates can arrive before onMapReady assigns googleMap; until then the move is
        // dropped.
        if (googleMap != null) {
            float currentZoom = googleMap.getCameraPosition().zoom;
            // While currentZoom equals 2 or hasZoomed is still false, the camera is rebuilt at 18.
            // After that, the value read into currentZoom is carried over.
            if (currentZoom == 2 || !hasZoomed) {
                cameraPosition = new CameraPosition.Builder().target(new LatLng(destinationLatitude, destinationLongitude)).zoom(18).build();
                // This reads the map before animateCamera below applies the new position, so
                // hasZoomed only turns true on a later call, once the map already reports 18.
                if (googleMap.getCameraPosition().zoom == 18)
                    hasZoomed = true;
            } else {
                cameraPosition = new CameraPosition.Builder().target(new LatLng(destinationLatitude, destinationLongitude)).zoom(currentZoom).build();
            }
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Definición del metodo para verificar si se encuentran o no prendidos los servicios de localización
     */
    void checkLocationSettings(){
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(new LocationRequest());

        LocationSettingsRequest mLocationSettingsRequest = builder.build();
        settingsClient.checkLocationSettings( mLocationSettingsRequest)
                .addOnSuccessListener( new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        // All location settings are satisfied.
                    }
                })
                .addOnFailureListener( new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The cast assumes every failure from this task is an ApiException.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied, but this can be fixed by showing the user a dialog.
                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Request code 0 is the one that comes back to
                                    // onActivityResult for this dialog.
                                    rae.startResolutionForResult(SelectLocation.this, 0);
                                } catch (IntentSender.SendIntentException ignored) {
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Definicion de los metodos para permisos de localizacion dependiendo del uso de android
     */
    void requestLocationPermissions() {
        // ACCESS_BACKGROUND_LOCATION exists only from Android 10 (API 29), and from Android 11
        // (API 30) the system ignores a request that joins it with fine and coarse location, so it
        // is requested only on Android 10. Request codes 1 and 2 tell the two branches apart in
        // the result.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //Android 9 or lower, or 11 or higher

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, 1);
            }
        } else { //Android 10
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                }, 2);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        /**
         * Definición de los botones de la pantalla y configuración de los líneas
         */
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_select_location);
        // obtenemos el fragment del mapa
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map);
        mapContainer = findViewById(ViewIds.mapContainer);
        searchField = findViewById(ViewIds.et_places_search);
        locateButton = findViewById(ViewIds.bt_locate);
        modeControl = findViewById(ViewIds.select_location_mode);
        // Segment 0 means GPS mode; any other index means manual mode. The choice is stored under
        // "useGPS" and applied asynchronously.
        modeControl.addOnSegmentSelectListener(new OnSegmentSelectedListener() {
            @Override
            public void onSegmentSelected(SegmentViewHolder selectedSegment, boolean isSelected, boolean isReselected) {
                SharedPreferences sharedPreferences = getSharedPreferences("MyPref", 0);
                SharedPreferences.Editor myEdit = sharedPreferences.edit();
                switch (selectedSegment.getAbsolutePosition()) {
                    case 0:
                        useGps = true;
                        myEdit.putBoolean("useGPS", true);
                        startLocationUpdates();
                        // In GPS mode the manual marker is removed and forgotten, so the next
                        // showMarkerAt creates a fresh one.
                        if (marker != null) {
                            marker.remove();
                            marker = null;
                        }
                        break;
                    default:
                        stopLocationUpdates();
                        myEdit.putBoolean("useGPS", false);
                        // A pair of 0 and 0 counts as not set. The saved manual point wins;
                        // otherwise the last fix is used; if neither is set, no marker is shown.
                        if (manualLatitude == 0 && manualLongitude == 0 && currentLatitude != 0 && currentLongitude != 0)
                            showMarkerAt(currentLatitude, currentLongitude);
                        else if (manualLatitude != 0 && manualLongitude != 0)
                            showMarkerAt(manualLatitude, manualLongitude);
                }
                myEdit.apply();
            }
        });

        //Request here for a location or GPS permission
        requestLocationPermissions();

        // We will also check if the location settings are enabled
        settingsClient = LocationServices.getSettingsClient(this);
        // Settings check and permission request run before any updates start, so the user sees
        // both prompts first.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        checkLocationSettings();
        // Initializing a location request object
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Initializing a location callback, this is used when calling fusedLocationClient.requestLocationUpdates
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult != null)
                    onLocationUpdated(locationResult.getLastLocation());
            }
        };

        searchField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter fires both a down and an up event; filtering on ACTION_DOWN runs the
                // search once. Returning true consumes the key so the field keeps no newline.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    searchAddress(searchField.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        /**
         * Definición de los mapas de google usando el mapFragment instanciado e inicializado en el metodo onCreate
         * La configuracion del mapa se completa en onMapReady, que corre asincrónicamente
         */
        // add a on ready callback for the map
        mapFragment.getMapAsync(this);

        // Listener para cuando se precione el boton de localizacion: alterna el tipo de mapa
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between normal and hybrid with a matching icon. From any other map type
                // it goes to hybrid and leaves the icon unchanged.
                if (googleMap != null) {
                    switch (googleMap.getMapType()) {
                        case GoogleMap.MAP_TYPE_NORMAL:
                            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            locateButton.setImageResource(DrawableIds.dark_bt_locate);
                            break;
                        case GoogleMap.MAP_TYPE_HYBRID:
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            locateButton.setImageResource(DrawableIds.bt_locate);
                            break;
                        default:
                            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                    }
                }

            }
        });
    }

    /**
     * Definicion del metodo para actualizar la localizacion
     */
    void startLocationUpdates() {
        // Fixes arrive on the main looper, so onLocationUpdated can touch the map and fields
        // directly.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                .addOnSuccessListener( new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                })
                .addOnFailureListener( new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /**
     * definicion del metodo para cuando se actualiza la localización
     */
    void onLocationUpdated(Location location) {
        // Kept so onPause can persist it and manual mode can fall back to it when no manual point
        // exists.
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();

        moveCamera(currentLatitude, currentLongitude);
    }

    /**
     * definicion para paralizar la actualizacion de localización
     */
    void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnSuccessListener( new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                })
                .addOnFailureListener( new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /**
     * definicion del metodo para poder seleccionar una ubicacion
     */
    void showMarkerAt(double latitude, double longitude) {
        // Only one marker exists; later calls move it. Before the map is ready nothing is drawn,
        // which is why onMapReady calls this again in manual mode.
        if (googleMap != null) {
            if (marker == null)
                marker = googleMap.addMarker(new MarkerOptions()
                        .title(getString(StringIds.selected_location))
                        .position(new LatLng(latitude, longitude)));
            else
                marker.setPosition(new LatLng(latitude, longitude));
            moveCamera(latitude, longitude);
        }
    }

    /**
     * Metodo en caso de que se encuentre en pausa la aplicacion
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (useGps) {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", 0);
            SharedPreferences.Editor myEdit = sharedPreferences.edit();
            // Coordinates are saved only while in GPS mode, so a manual session never overwrites
            // the last GPS fix.
            useGps = sharedPreferences.getBoolean("useGPS", false); // devuelve el valor inicial de su ultima operacion | Le asignamos el valor a la variable de implementación.
            // Stored as float, about 7 significant digits: a value near 100 degrees keeps roughly
            // ±0.000004 degree.
            myEdit.putFloat("latitude", (float) currentLatitude);
            myEdit.putFloat("longitude", (float) currentLongitude);
            // commit writes synchronously, so the values are on disk before the activity may be
            // stopped.
            myEdit.commit();
        }


        stopLocationUpdates();

    }

    /**
     * Definicion del metodo cuando la aplicacion se reanuda
     */
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", 0);
        //default value when starting up is true
        useGps = sharedPreferences.getBoolean("useGPS", true); // devuelve el valor inicial de su ultima operacion | Le asignamos el valor a la variable de implementación.
        manualLatitude = sharedPreferences.getFloat("latitude_manual", 0);
        manualLongitude = sharedPreferences.getFloat("longitude_manual", 0);
        if (useGps) { // si la variable esta en true
            currentLatitude = sharedPreferences.getFloat("latitude", 0);
            currentLongitude = sharedPreferences.getFloat("longitude", 0);
        } else { // si la variable esta en false
            // In manual mode the "current" position is the saved manual point, so the marker and
            // camera open there.
            currentLatitude = manualLatitude;
            currentLongitude = manualLongitude;
        }

        if (useGps) { //if set after opening location search use gps
            modeControl.setSelectedSegment(0, 0);
            if (marker != null)
                marker.remove();
        } else {
            modeControl.setSelectedSegment(0, 1);
            showMarkerAt(currentLatitude, currentLongitude);
        }
    }

    /**
     * The lint suppression relies on the permission check below.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        ViewTreeObserver vto = mapContainer.getViewTreeObserver();
        if (vto.isAlive()) {
            // call OnGlobalLayoutListener inner class
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int xHeight = mapContainer.getHeight();
                    // Layout can pass with height 0 before the container is measured. The listener
                    // stays registered until a nonzero height arrives, and the top padding follows
                    // the container height.
                    if (xHeight != 0) {
                        mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    googleMap.setPadding(0, xHeight, 0, 0);
                }
            });
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }

        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        googleMap.setOnMapClickListener(this);
        // create markers if we are not using gps
        if (!useGps)
            showMarkerAt(currentLatitude, currentLongitude); //show current marker
    }

    /**
     * Guarda el punto pulsado en el mapa como ubicacion manual
     */
    @Override
    public void onMapClick(LatLng latLng) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // 50 ms tap feedback.
        v.vibrate(50);

        useGps = false;
        //set coordinates
        manualLatitude = latLng.latitude;
        manualLongitude = latLng.longitude;
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", 0);
        SharedPreferences.Editor myEdit = sharedPreferences.edit();
        // Reads the stored flag before it is overwritten: only if GPS mode was saved is the
        // segment control moved to index 1.
        useGps = sharedPreferences.getBoolean("useGPS", false);
        myEdit.putFloat("latitude_manual", (float) manualLatitude);
        myEdit.putFloat("longitude_manual", (float) manualLongitude);
        myEdit.putBoolean("useGPS", false);
        // Manual point and mode are stored at once, so onResume reopens on this point even if the
        // activity is killed.
        myEdit.commit();

        //update marker
        if (useGps) //set toggle back
            modeControl.setSelectedSegment(0, 1);
        showMarkerAt(manualLatitude, manualLongitude);
    }

    /**
     * Busca la direccion escrita y la guarda como ubicacion manual
     */
    void searchAddress(String query) {
        Geocoder geocoder = new Geocoder(this);
        try {
            // Asks for at most one match. A null or empty result shows a toast; an IOException
            // from the geocoder is only logged, with no message to the user.
            List<Address> addressList = geocoder.getFromLocationName(query, 1);
            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                useGps = false;
                manualLatitude = address.getLatitude();
                manualLongitude = address.getLongitude();
                // Same persistence and toggle handling as a map tap.
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", 0);
                SharedPreferences.Editor myEdit = sharedPreferences.edit();
                useGps = sharedPreferences.getBoolean("useGPS", false);
                myEdit.putFloat("latitude_manual", (float) manualLatitude);
                myEdit.putFloat("longitude_manual", (float) manualLongitude);
                myEdit.putBoolean("useGPS", false);
                myEdit.commit();
                if (useGps) //set toggle back
                    modeControl.setSelectedSegment(0, 1);
                showMarkerAt(manualLatitude, manualLongitude);
            } else {
                Toast.makeText(getApplicationContext(), StringIds.address_not_found, Toast.LENGTH_SHORT).show();
            }
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
