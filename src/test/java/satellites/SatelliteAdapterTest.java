/*
 * Checks SatelliteAdapter's filter on a list of three satellites. The helper runs a query and
 * waits until its result is published, and the test then reads the item count. Matching is
 * expected to ignore case on names and to search the position as text, while an empty query brings
 * back every item.
 */
package satellites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SatelliteAdapterTest {

    /**
     * Filter.filter works on a background thread and calls the listener through the main looper.
     * So the loop idles the looper and waits on the latch in 10 ms steps until the listener counts
     * it down, then asserts that it did.
     */
    private static void filter(SatelliteAdapter adapter, String query) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        adapter.getFilter().filter(query, count -> done.countDown());
        long end = SystemClock.uptimeMillis() + 5000;
        while (done.getCount() > 0 && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, done.getCount());
    }

    @Test
    public void filtersByNameAndByPositionText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List satellites = new ArrayList(Arrays.asList(
                new SatelliteItem("Astra 1KR", 19.2, 30.0),
                new SatelliteItem("Hot Bird", 13.0, 31.0),
                new SatelliteItem("Eutelsat 9B", 9.2, 32.0)));
        SatelliteAdapter adapter = new SatelliteAdapter(activity, satellites);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);

        filter(adapter, "HOT");
        assertEquals(1, adapter.getItemCount());
        // "9.2" is found as text in both 19.2 and 9.2, so two satellites remain.
        filter(adapter, "9.2");
        assertEquals(2, adapter.getItemCount());
        filter(adapter, "");
        assertEquals(3, adapter.getItemCount());
    }
}
