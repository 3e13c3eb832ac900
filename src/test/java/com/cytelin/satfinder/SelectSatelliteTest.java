/*
 * Holds helpers that SatelliteListTest also uses and tests the nearby and favorites lists of
 * SelectSatellite. start stores the list type in "MyPref" and calls open, which launches the
 * activity with fixed latitude 32.0 and longitude 35.0 extras and settles the looper. The tests
 * check adapter counts against SatelliteCalculator's loadSatellitesFromRawA and
 * loadSatellitesFromRawB for the same location.
 */
package com.cytelin.satfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.NearbySatelliteFragment;
import fragments.SatelliteFavoritesFragment;
import satellites.SatelliteCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelectSatelliteTest {

    /**
     * In these tests type 0 opens the nearby list, 1 the favorites and 2 the saved list; commit
     * makes the value readable before the activity starts.
     */
    static SelectSatellite start(int listType) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MyPref", 0).edit().putInt("satellite_list_type", listType).commit();
        return open();
    }

    /** Starts SelectSatellite for a location as the app does, with the list type kept in "MyPref". */
    static SelectSatellite open() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SelectSatellite.class).putExtra("latitude", 32.0).putExtra("longitude", 35.0);
        SelectSatellite activity = Robolectric.buildActivity(SelectSatellite.class, intent).setup().get();
        settle();
        return activity;
    }

    static void settle() {
        // idleFor moves the looper clock forward one second, so delayed posts due in that time
        // run, not just those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Fragment shown(SelectSatellite activity) {
        // Returns the fragment currently in the list container, used to tell which list is shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.satelliteFragmentContainer);
    }

    @Test
    public void nearbyListForTheLocationAndATapStoresTheChoice() {
        SelectSatellite activity = start(0);
        assertEquals(NearbySatelliteFragment.class, shown(activity).getClass());
        RecyclerView list = activity.findViewById(R.id.satelliteList);
        // Recomputes list A for the same location on its own; the count must be above zero so
        // child 0 exists for the tap.
        int count = new SatelliteCalculator().loadSatellitesFromRawA(32, 35, activity).size();
        assertTrue(count > 0);
        assertEquals(count, list.getAdapter().getItemCount());

        String name = ((TextView) list.getChildAt(0).findViewById(R.id.nameView)).getText().toString();
        list.getChildAt(0).performClick();
        // A tap stores the row's name under "satellite_name" and finishes the activity.
        assertEquals(name, activity.getSharedPreferences("MyPref", 0).getString("satellite_name", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favoritesSegmentShowsListBAndIsKept() {
        SelectSatellite activity = start(0);
        ((android.view.ViewGroup) activity.findViewById(R.id.select_location_mode)).getChildAt(1).performClick();
        settle();
        assertEquals(SatelliteFavoritesFragment.class, shown(activity).getClass());
        RecyclerView list = activity.findViewById(R.id.satelliteList);
        SatelliteCalculator calculator = new SatelliteCalculator();
        int countB = calculator.loadSatellitesFromRawB(32, 35, activity).size();
        // The two lists must differ in size, otherwise the count check below could not tell B from
        // A.
        assertTrue(countB != calculator.loadSatellitesFromRawA(32, 35, activity).size());
        assertEquals(countB, list.getAdapter().getItemCount());

        // The next start opens the list chosen last.
        assertEquals(1, activity.getSharedPreferences("MyPref", 0).getInt("satellite_list_type", 0));
        // open() does not write the type, so this start uses the 1 stored by the segment tap.
        assertEquals(SatelliteFavoritesFragment.class, shown(open()).getClass());
    }
}
