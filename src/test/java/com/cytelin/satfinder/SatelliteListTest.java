/*
 * Drives the saved-satellite list of SelectSatellite under Robolectric against a Realm store that
 * is emptied before each test. Tests seed records with store, open the list with startList, then
 * compare the names the RecyclerView shows (rows) with what Realm holds (stored). Search,
 * swipe-to-delete, export, add and edit, and import are driven through views, menu items and a
 * faked picker result. settle, shared from SelectSatelliteTest, advances the main looper between
 * steps, and waitFor polls where the screen updates later.
 */
package com.cytelin.satfinder;

import static com.cytelin.satfinder.SelectSatelliteTest.settle;
import static com.cytelin.satfinder.SelectSatelliteTest.shown;
import static com.cytelin.satfinder.SelectSatelliteTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.SatelliteListFragment;
import com.cytelin.satfinder.fragments.fragment_addSatellite;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import satellites.Satellite;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SatelliteListTest {
    /**
     * Gives each test a fresh directory for the import file and removes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void emptyStore() {
        // Realm has to be initialised before a configuration can be set; every test then uses the
        // default instance named by this configuration.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("mydb.realm").build());
        // Wipes every stored object so each test starts from an empty store whatever an earlier
        // test left.
        Realm.getDefaultInstance().deleteAll();
    }

    /**
     * Arguments come in pairs, a name then its position as text, so the count must be even; for
     * example "Thor", "-0.8" stores one Satellite at -0.8 after Double.parseDouble.
     */
    private static void store(String... namesAndPositions) {
        for (int k = 0; k < namesAndPositions.length; k += 2) {
            Realm.getDefaultInstance().copyToRealm(new Satellite(namesAndPositions[k], Double.parseDouble(namesAndPositions[k + 1])));
        }
    }

    /**
     * Lists every stored Satellite in query order as name, a semicolon and display position, e.g.
     * "Hot Bird;13.0", the form the assertions compare against.
     */
    private static List<String> stored() {
        List<String> out = new ArrayList<>();
        for (Satellite s : Realm.getDefaultInstance().where(Satellite.class).findAll()) {
            out.add(s.getDisplayName() + ";" + s.getDisplayPosition());
        }
        return out;
    }

    private static SelectSatellite startList(boolean subscribed) {
        // commit writes synchronously, so the flag is in place before the activity started below
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isSubscribed", subscribed).commit();
        // List type 2 is the one whose fragment shows the saved satellites in these tests.
        return start(2);
    }

    private static List<String> rows(Activity activity) {
        // Settling first lets the adapter bind and lay out rows; only attached children are read,
        // so this is what is on screen rather than the adapter's full count.
        settle();
        RecyclerView list = activity.findViewById(R.id.satelliteList);
        List<String> out = new ArrayList<>();
        for (int k = 0; k < list.getChildCount(); k++) {
            out.add(((TextView) list.getChildAt(k).findViewById(R.id.nameView)).getText().toString());
        }
        return out;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is five seconds of wall-clock time; each round runs pending main-looper
        // work and sleeps 10 ms before checking again.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    private static void search(Activity activity, String text, int expectedRows) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.searchBox)).setText(text);
        RecyclerView list = activity.findViewById(R.id.satelliteList);
        // Waits on the adapter's item count rather than the children, since the filtered result
        // may arrive after the text change.
        waitFor(() -> list.getAdapter().getItemCount() == expectedRows);
    }

    /** Drags the row at the given child index leftwards past half the list's width. */
    private static void swipeLeft(RecyclerView list, int child) {
        View row = list.getChildAt(child);
        float y = row.getTop() + row.getHeight() / 2f;
        // Starts 10 px in from the right edge at the row's vertical centre; each of the ten moves
        // goes x/12 further left, ending at x/6, so with a 1000 px list it runs from 990 to 165,
        // well past half the width.
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x - k * x / 12, y, 0));
        }
        // The up event comes 20 ms after the last move at the same end point, completing the
        // gesture before the list settles.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - 10 * x / 12, y, 0));
        settle();
    }

    @Test
    public void threeSavedUnlessSubscribedAndSearchByNameOrPosition() throws Exception {
        // Four records are stored so the free list has one more than it can show.
        store("Astra 1KR", "19.2", "Hot Bird", "13.0", "Eutelsat 7B", "7.0", "Thor", "-0.8");
        SelectSatellite free = startList(false);
        // The free list shows three rows ordered by ascending position (-0.8, 7.0, 13.0); Astra at
        // 19.2, the highest, is the one left out.
        assertEquals(Arrays.asList("Thor", "Eutelsat 7B", "Hot Bird"), rows(free));
        assertEquals(View.VISIBLE, free.findViewById(R.id.premiumBanner).getVisibility());

        SelectSatellite subscribed = startList(true);
        assertEquals(4, rows(subscribed).size());
        assertEquals(View.GONE, subscribed.findViewById(R.id.premiumBanner).getVisibility());
        // "ASTRA" matches "Astra 1KR", so the search ignores case; "13.0" then matches by position
        // text.
        search(subscribed, "ASTRA", 1);
        search(subscribed, "13.0", 1);
        assertEquals(Arrays.asList("Hot Bird"), rows(subscribed));
    }

    @Test
    public void swipeLeftDeletesTheRowAlsoWhileSearching() throws Exception {
        store("Astra 1KR", "19.2", "Hot Bird", "13.0", "Thor", "-0.8");
        SelectSatellite activity = startList(true);
        RecyclerView list = activity.findViewById(R.id.satelliteList);
        // Child 0 is Thor, lowest at -0.8; it disappears from both the list and Realm, while
        // stored order stays insertion order.
        swipeLeft(list, 0);
        assertEquals(Arrays.asList("Hot Bird", "Astra 1KR"), rows(activity));
        assertEquals(Arrays.asList("Astra 1KR;19.2", "Hot Bird;13.0"), stored());

        search(activity, "astra", 1);
        // While filtered, child 0 is the Astra row, and clearing the search shows only Hot Bird,
        // so the swipe deletes the filtered row and not the row at that index in the full list.
        swipeLeft(list, 0);
        assertEquals(Arrays.asList("Hot Bird;13.0"), stored());
        search(activity, "", 1);
        assertEquals(Arrays.asList("Hot Bird"), rows(activity));
    }

    @Test
    public void exportWritesTheListShownAsNameAndPositionLinesToDownloads() throws Exception {
        store("Astra 1KR", "19.2", "Thor", "-0.8", "Hot Bird", "13.0");
        SelectSatellite activity = startList(true);
        // Shown order is Thor, Hot Bird, Astra, so child 1 removes Hot Bird before exporting.
        swipeLeft(activity.findViewById(R.id.satelliteList), 1);
        // Creates the Downloads directory so the export has somewhere to write in the test
        // environment.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        shadowOf(activity).clickMenuItem(R.id.exportItem);
        settle();
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // Cuts the exportSavedTo prefix off the dialog message to get the file path; the next
        // check needs a space right before it.
        String path = message.substring(activity.getString(R.string.exportSavedTo).length());
        assertTrue(message.endsWith(" " + path));
        assertTrue(path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()));
        // The file holds one "name;position" line per row in shown order, without the swiped-away
        // Hot Bird.
        assertEquals(Arrays.asList("Thor;-0.8", "Astra 1KR;19.2"), Files.readAllLines(new File(path).toPath()));
    }

    @Test
    public void addWithCommaAndWestThenEditByLongPress() throws Exception {
        SelectSatellite activity = startList(false);
        activity.findViewById(R.id.addButton).performClick();
        settle();
        assertEquals(fragment_addSatellite.class, shown(activity).getClass());
        // Saving an empty form stores nothing.
        activity.findViewById(R.id.saveButton).performClick();
        settle();
        assertEquals(0, stored().size());
        ((EditText) activity.findViewById(R.id.nameEditText)).setText("Sat X");
        ((EditText) activity.findViewById(R.id.positionEditText)).setText(".");
        activity.findViewById(R.id.saveButton).performClick();
        settle();
        assertEquals(0, stored().size());
        assertEquals(fragment_addSatellite.class, shown(activity).getClass());

        ((EditText) activity.findViewById(R.id.nameEditText)).setText(" Sat X ");
        ((EditText) activity.findViewById(R.id.positionEditText)).setText("12,5");
        ((ViewGroup) activity.findViewById(R.id.signControl)).getChildAt(1).performClick();
        activity.findViewById(R.id.saveButton).performClick();
        settle();
        // The name is trimmed, the comma is read as a decimal point, and west makes the value
        // negative: " Sat X ", "12,5" becomes Sat X at -12.5.
        assertEquals(Arrays.asList("Sat X;-12.5"), stored());
        assertEquals(SatelliteListFragment.class, shown(activity).getClass());

        // Called only to settle and lay the list out so child 0 exists for the long press.
        rows(activity);
        ((RecyclerView) activity.findViewById(R.id.satelliteList)).getChildAt(0).performLongClick();
        settle();
        assertEquals(activity.getString(R.string.editTitle), ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        // The edit form shows the magnitude with two decimals and the sign through the selected
        // segment, here west.
        assertEquals("12.50", ((EditText) activity.findViewById(R.id.positionEditText)).getText().toString());
        assertTrue(((ViewGroup) activity.findViewById(R.id.signControl)).getChildAt(1).isSelected());
        ((EditText) activity.findViewById(R.id.nameEditText)).setText("Sat Y");
        ((ViewGroup) activity.findViewById(R.id.signControl)).getChildAt(0).performClick();
        activity.findViewById(R.id.saveButton).performClick();
        settle();
        // One record remains, renamed and now east at +12.5, so the edit updates the existing
        // record instead of adding one.
        assertEquals(Arrays.asList("Sat Y;12.5"), stored());
        assertEquals(SatelliteListFragment.class, shown(activity).getClass());
    }

    /**
     * Opens the import screen from the menu, taps pick and checks the started intent wraps an
     * ACTION_GET_CONTENT intent in EXTRA_INTENT, then answers it with the file's URI as RESULT_OK.
     * clear toggles the clear switch before importing; taps is how many times import is pressed.
     * Returns once the list fragment is shown again.
     */
    private void importFile(SelectSatellite activity, File file, boolean clear, int taps) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.importItem);
        settle();
        activity.findViewById(R.id.pickButton).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
        assertEquals("sats.txt [2]", ((TextView) activity.findViewById(R.id.fileNameView)).getText().toString());
        if (clear) activity.findViewById(R.id.clearSwitch).performClick();
        for (int k = 0; k < taps; k++) activity.findViewById(R.id.importButton).performClick();
        waitFor(() -> shown(activity) instanceof SatelliteListFragment);
    }

    @Test
    public void importAddsGoodLinesAndOptionallyClearsFirst() throws Exception {
        store("Old", "1.0");
        // The import reads the chosen file from storage, so the read permission is granted up
        // front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = folder.newFile("sats.txt");
        // Of the four lines only "New A;1.5" and "New C;-2.0" are well formed: one has no
        // separator and "Bad;x" has no numeric position.
        Files.write(file.toPath(), "New A;1.5\nno fields\nBad;x\nNew C;-2.0\n".getBytes(StandardCharsets.UTF_8));
        SelectSatellite activity = startList(true);

        importFile(activity, file, false, 1);
        assertEquals(Arrays.asList("Old;1.0", "New A;1.5", "New C;-2.0"), stored());
        importFile(activity, file, true, 1);
        // With the switch on, the old record is gone and only the two good lines remain.
        assertEquals(Arrays.asList("New A;1.5", "New C;-2.0"), stored());
        // Two quick taps import the file twice and go back once, without a crash.
        importFile(activity, file, false, 2);
        // Two imports of two lines on top of the two already stored give 6.
        waitFor(() -> stored().size() >= 6);
        // Waits a little longer and checks the count is still exactly 6, so a late extra import
        // would show up.
        Thread.sleep(300);
        assertEquals(6, stored().size());
    }
}
