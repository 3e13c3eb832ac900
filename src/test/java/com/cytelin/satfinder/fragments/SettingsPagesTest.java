package com.cytelin.satfinder.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import com.cytelin.satfinder.R;
import com.cytelin.satfinder.SelectLocation;
import com.cytelin.satfinder.SelectSatellite;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    private final ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
    private final AppCompatActivity activity = controller.get();
    private final SharedPreferences prefs = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void host(Fragment page) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
    }

    /** A NavHostFragment with a graph of (id, fragment class) pairs, the first one the start. */
    static NavController navHost(AppCompatActivity activity, Object... destinations) {
        NavHostFragment host = new NavHostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host)
                .setPrimaryNavigationFragment(host).commitNow();
        NavController nav = host.getNavController();
        NavigatorProvider provider = nav.getNavigatorProvider();
        NavGraph graph = new NavGraph(provider.getNavigator(NavGraphNavigator.class));
        for (int i = 0; i < destinations.length; i += 2) {
            FragmentNavigator.Destination page = new FragmentNavigator.Destination(provider);
            page.setId((Integer) destinations[i]);
            page.setClassName(((Class<?>) destinations[i + 1]).getName());
            graph.addDestination(page);
        }
        graph.setStartDestination((Integer) destinations[0]);
        nav.setGraph(graph);
        idle();
        return nav;
    }

    private void assertShowsAsset(int webViewId, String asset) throws Exception {
        WebView web = activity.findViewById(webViewId);
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        try (InputStream page = activity.getAssets().open(asset)) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("satellite"));
        }
    }

    @Test
    public void helpShowsTheAboutPage() throws Exception {
        host(new fragment_help());
        assertShowsAsset(R.id.help_web_view, "about_en.html");
    }

    @Test
    public void quickHelpShowsItsPageAndCloseReturnsHome() throws Exception {
        NavController nav = navHost(activity, R.id.nav_home, Fragment.class, R.id.fragment_tutorial, fragment_quick_help.class);
        nav.navigate(R.id.fragment_tutorial);
        idle();
        assertShowsAsset(R.id.webView, "quick_help.html");

        activity.findViewById(R.id.closeButton).performClick();
        idle();
        assertEquals(R.id.nav_home, nav.getCurrentDestination().getId());
        assertEquals(null, activity.findViewById(R.id.closeButton));
    }

    @Test
    public void tappingAChannelOpensItsPage() {
        host(new fragment_channels());
        String[] names = activity.getResources().getStringArray(R.array.channel_names);
        String[] urls = activity.getResources().getStringArray(R.array.channel_urls);
        assertEquals(names.length, urls.length);

        ListView list = activity.findViewById(R.id.channel_list);
        TextView row = (TextView) list.getAdapter().getView(2, null, list);
        assertEquals(names[2], row.getText().toString());
        list.performItemClick(row, 2, 2);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(urls[2], sent.getDataString());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowStoredPositionAndSourceAndTheVersion() {
        prefs.edit().putFloat("satellite_position", -5f).putBoolean("useGPS", false).commit();
        host(new fragment_settings());
        assertEquals("5.0 °W", text(R.id.settings_satellite_position));
        assertEquals("Manual", text(R.id.settings_location));
        assertEquals("1.0", text(R.id.version_text));

        prefs.edit().putFloat("satellite_position", 0f).putBoolean("useGPS", true).commit();
        controller.pause().resume();
        assertEquals("0.0 °E", text(R.id.settings_satellite_position));
        assertEquals("GPS", text(R.id.settings_location));
    }

    @Test
    public void rotateMapSwitchIsStoredAndShown() {
        host(new fragment_settings());
        activity.findViewById(R.id.settings_auto_rotate_map).performClick();
        assertTrue(prefs.getBoolean("rotateMap", false));
        controller.pause().resume();
        assertTrue(((Checkable) activity.findViewById(R.id.settings_auto_rotate_map)).isChecked());
    }

    @Test
    public void settingsOpenThePickersWithTheStoredLocation() {
        prefs.edit().putBoolean("useGPS", false).putFloat("latitude_manual", 48.5f).putFloat("longitude_manual", -3.25f)
                .putFloat("latitude", 10f).commit();
        host(new fragment_settings());
        activity.findViewById(R.id.settings_select_satellite).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectSatellite.class.getName(), picker.getComponent().getClassName());
        assertEquals(48.5, picker.getDoubleExtra("latitude", 0), 0);
        assertEquals(-3.25, picker.getDoubleExtra("longitude", 0), 0);

        activity.findViewById(R.id.settings_select_location).performClick();
        assertEquals(SelectLocation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
