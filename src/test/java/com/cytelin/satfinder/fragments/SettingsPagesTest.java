/*
 * Robolectric tests for the help, channels and settings pages, and for navigation from
 * MainActivityNew. Pages either go into a bare activity built fresh for every test or are reached
 * through the main activity's NavController. The checks cover which asset each WebView loads,
 * which destination each tap or back press leads to, the view intent for a tapped channel, and how
 * the settings page shows and stores values from "MyPref".
 */
package com.cytelin.satfinder.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import androidx.navigation.Navigation;

import com.cytelin.satfinder.MainActivityNew;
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
    /**
     * JUnit makes a new test instance per test, so each test gets its own fresh activity. The
     * activity and preferences below come from it.
     */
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

    private static void assertShowsAsset(Activity screen, int webViewId, String asset) throws Exception {
        // The last URL loaded must be the asset's android_asset path. Opening the asset as well
        // proves that it exists and holds page text containing "satellite".
        WebView web = screen.findViewById(webViewId);
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        // Try-with-resources closes the asset stream even when the assertion fails.
        try (InputStream page = screen.getAssets().open(asset)) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("satellite"));
        }
    }

    @Test
    public void helpShowsTheAboutPage() throws Exception {
        host(new fragment_help());
        assertShowsAsset(activity, R.id.help_web_view, "about_en.html");
    }

    private MainActivityNew startMain() {
        // This is a separate activity with its own nav graph, apart from the bare activity in the
        // field.
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        idle();
        return main;
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    @Test
    public void homeHelpMenuOpensQuickHelpWhoseCloseReturnsHome() throws Exception {
        MainActivityNew main = startMain();
        NavController nav = Navigation.findNavController(main, R.id.navHostFragment);
        // clickMenuItem returns whether the menu handled the item, so true means help was wired
        // up.
        assertTrue(shadowOf(main).clickMenuItem(R.id.help));
        idle();
        assertEquals(R.id.fragment_quick_help, nav.getCurrentDestination().getId());
        assertShowsAsset(main, R.id.webView, "quick_help.html");

        // Closing quick help leads back to the first tab.
        tap(main, R.id.closeButton);
        assertEquals(R.id.firstTab, nav.getCurrentDestination().getId());
    }

    @Test
    public void settingsTabOpensEachPageAndBackReturnsToIt() {
        MainActivityNew main = startMain();
        NavController nav = Navigation.findNavController(main, R.id.navHostFragment);
        // The fourth tab is the settings list that every row below starts from.
        tap(main, R.id.fourthTab);
        assertEquals(R.id.fourthTab, nav.getCurrentDestination().getId());
        // Each pair is a settings row to tap and the destination it must open.
        int[][] rows = {{R.id.settings_navigate_sensors_category, R.id.fragment_sensors},
                {R.id.settings_navigate_tutorial_category, R.id.fragment_quick_help},
                {R.id.settings_navigate_units_category, R.id.fragment_privacy},
                {R.id.settings_category_navigate_category, R.id.fragment_channels},
                {R.id.settings_category_about, R.id.fragment_help}};
        for (int[] row : rows) {
            tap(main, row[0]);
            assertEquals(row[1], nav.getCurrentDestination().getId());
            // Going back after each row lets the next row be tapped from the settings list again.
            main.getOnBackPressedDispatcher().onBackPressed();
            idle();
            assertEquals(R.id.fourthTab, nav.getCurrentDestination().getId());
        }
    }

    @Test
    public void tappingAChannelOpensItsPage() {
        host(new fragment_channels());
        String[] names = activity.getResources().getStringArray(R.array.channel_names);
        String[] urls = activity.getResources().getStringArray(R.array.channel_urls);
        // The two arrays are read in parallel by index, so they must be the same length.
        assertEquals(names.length, urls.length);

        ListView list = activity.findViewById(R.id.channel_list);
        // getView builds the row at position 2 directly. The click then uses position 2 and id 2,
        // and its URL must come from the same index.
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
        // A position of -5 is shown as "5.0 °W". useGPS false shows "Manual", and the version text
        // is "1.0".
        prefs.edit().putFloat("satellite_position", -5f).putBoolean("useGPS", false).commit();
        host(new fragment_settings());
        assertEquals("5.0 °W", text(R.id.settings_satellite_position));
        assertEquals("Manual", text(R.id.settings_location));
        assertEquals("1.0", text(R.id.version_text));

        // Pausing and resuming makes the page read the new values. Zero counts as east.
        prefs.edit().putFloat("satellite_position", 0f).putBoolean("useGPS", true).commit();
        controller.pause().resume();
        assertEquals("0.0 °E", text(R.id.settings_satellite_position));
        assertEquals("GPS", text(R.id.settings_location));
    }

    @Test
    public void rotateMapSwitchIsStoredAndShown() {
        host(new fragment_settings());
        // The switch writes rotateMap at once, with no pause needed, and resuming shows it
        // checked.
        activity.findViewById(R.id.settings_auto_rotate_map).performClick();
        assertTrue(prefs.getBoolean("rotateMap", false));
        controller.pause().resume();
        assertTrue(((Checkable) activity.findViewById(R.id.settings_auto_rotate_map)).isChecked());
    }

    @Test
    public void settingsOpenThePickersWithTheStoredLocation() {
        // In manual mode the picker gets the manual coordinates. The stored latitude of 10 must
        // not be used.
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
