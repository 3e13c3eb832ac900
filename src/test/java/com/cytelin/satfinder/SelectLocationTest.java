/*
 * Exercises SelectLocation: its location permission request, storing a manual point from a map tap
 * or an address search, switching between GPS and manual mode, and the map-type button. State is
 * checked in two places, the "MyPref" preferences (useGPS, latitude_manual, longitude_manual,
 * latitude) and the GoogleMap held by the map fragment, and assertManualPoint compares both at
 * once. Geocoding is replaced by GeocoderKnowingParis and fixes come from the LocationManager
 * shadow. The main looper is idled after actions so posted callbacks run before asserting.
 */
package com.cytelin.satfinder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SelectLocationTest {

    /** A geocoder that knows one place, Paris, finds none for Nowhere and answers null for the rest. */
    @Implements(Geocoder.class)
    public static class GeocoderKnowingParis {
        /**
         * Answers the listener form of getFromLocationName at once: one Address at 48.85, 2.35 for
         * "Paris", an empty list for "Nowhere" and null for any other name, so tests can reach the
         * found, empty and null cases.
         */
        @Implementation
        protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            if (name.equals("Paris")) {
                Address paris = new Address(Locale.ROOT);
                paris.setLatitude(48.85);
                paris.setLongitude(2.35);
                found.add(paris);
            }
            listener.onGeocode(name.equals("Paris") || name.equals("Nowhere") ? found : null);
        }
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; "MyPref" is the file the activity's settings are read
        // from here.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
    }

    private static GoogleMap mapOf(SelectLocation activity) {
        // A one-element array lets the lambda hand the map out; the method returns whatever the
        // callback stored by then, null if it has not run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static void search(SelectLocation activity, String text) {
        EditText field = activity.findViewById(R.id.et_places_search);
        field.setText(text);
        // Only the key-down of Enter is sent; idling afterwards lets the geocoder answer and the
        // screen update.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertManualPoint(SelectLocation activity, LatLng point) {
        // The default is true, so a missing useGPS key fails this check too.
        assertFalse(prefs().getBoolean("useGPS", true));
        // Coordinates are stored as floats, hence the 1e-4 tolerance.
        assertEquals(point.latitude, prefs().getFloat("latitude_manual", 0), 1e-4);
        assertEquals(point.longitude, prefs().getFloat("longitude_manual", 0), 1e-4);
        GoogleMap map = mapOf(activity);
        assertEquals(1, map.getMarkers().size());
        assertEquals("Selected location", map.getMarkers().get(0).getTitle());
        assertEquals(point, map.getMarkers().get(0).getPosition());
        assertEquals(point, map.getCameraPosition().target);
        // Child 1 of the mode control is the manual segment.
        assertTrue(((ViewGroup) activity.findViewById(R.id.select_location_mode)).getChildAt(1).isSelected());
    }

    @Test
    public void withoutLocationPermissionItAsksForFineAndCoarseOnly() {
        SelectLocation activity = Robolectric.buildActivity(SelectLocation.class).setup().get();
        // Exactly fine then coarse location, with no background location in the request.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aTapOnTheMapStoresTheManualPoint() {
        SelectLocation activity = Robolectric.buildActivity(SelectLocation.class).setup().get();
        mapOf(activity).simulateMapClick(new LatLng(45.0, 7.5));
        shadowOf(Looper.getMainLooper()).idle();
        assertManualPoint(activity, new LatLng(45.0, 7.5));
    }

    @Test
    @Config(shadows = GeocoderKnowingParis.class)
    public void theAddressSearchStoresTheFoundPointOrSaysItFoundNone() {
        SelectLocation activity = Robolectric.buildActivity(SelectLocation.class).setup().get();
        search(activity, "Nowhere");
        // An empty result gives this toast.
        assertEquals("Address not found", ShadowToast.getTextOfLatestToast());
        search(activity, "Atlantis");
        // A null result also gives a toast, the second one, and leaves GPS mode on.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(prefs().getBoolean("useGPS", false));
        search(activity, "Paris");
        assertManualPoint(activity, new LatLng(48.85, 2.35));
    }

    @Test
    public void gpsModeFollowsTheFixAndManualModeShowsTheStoredPoint() {
        // With all location permissions granted, no permission request stands in the way of GPS
        // updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The screen opens in manual mode, as left last time; GPS is switched on here.
        prefs().edit().putBoolean("useGPS", false).putFloat("latitude_manual", 40.0f).putFloat("longitude_manual", -3.7f).commit();
        ActivityController<SelectLocation> controller = Robolectric.buildActivity(SelectLocation.class).setup();
        SelectLocation activity = controller.get();
        GoogleMap map = mapOf(activity);
        // Built from float literals so the expected point equals the float preferences widened to
        // double; -3.7 as a double would not match the marker exactly.
        assertManualPoint(activity, new LatLng(40.0f, -3.7f));
        ViewGroup modes = activity.findViewById(R.id.select_location_mode);
        // Child 0 of the mode control is GPS mode.
        modes.getChildAt(0).performClick();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        // Stamps the fix with the current elapsed time so it counts as a fresh fix.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(52.52, 13.40), map.getCameraPosition().target);
        // GPS mode centres the camera on the fix and shows no marker.
        assertEquals(0, map.getMarkers().size());

        modes.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back in manual mode the stored point is shown again, unchanged by the GPS fix.
        assertManualPoint(activity, new LatLng(40.0f, -3.7f));

        modes.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("useGPS", false));
        assertEquals(0, map.getMarkers().size());
        controller.pause();
        // Pausing writes the last fix's latitude to "latitude"; the zero delta means the float
        // must be exactly 52.52f.
        assertEquals(52.52f, prefs().getFloat("latitude", 0), 0f);
    }

    @Test
    public void theMapTypeButtonSwitchesNormalAndHybrid() {
        SelectLocation activity = Robolectric.buildActivity(SelectLocation.class).setup().get();
        GoogleMap map = mapOf(activity);
        // The map opens as hybrid, and each tap on the button toggles normal and hybrid.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        activity.findViewById(R.id.bt_locate).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        activity.findViewById(R.id.bt_locate).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        // After an even number of taps the button shows dark_bt_locate.
        assertEquals(R.drawable.dark_bt_locate, shadowOf(((ImageButton) activity.findViewById(R.id.bt_locate)).getDrawable()).getCreatedFromResId());
    }
}
