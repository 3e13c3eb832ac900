/*
 * Robolectric tests for SatelliteCalculator's pointing math, its choice of the highest item, and
 * its loading, deleting and line counting of satellites. setUp empties the default Realm, so each
 * test sees only the Satellite rows it writes through store. The raw-list and line-count tests use
 * bundled resources or a file in the JUnit temporary folder instead.
 */
package satellites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SatelliteCalculatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SatelliteCalculator calculator = new SatelliteCalculator();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Realm.init must come before getDefaultInstance. deleteAll sits in a transaction because
        // Realm rejects writes outside one. Emptying the database keeps rows from earlier tests
        // out of the counts of 3, 5 and 2 asserted below.
        Realm.init(context);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
    }

    /**
     * executeTransaction commits the new row before store returns, so the calculator's next read
     * can find it.
     */
    private void store(String name, double position) {
        Realm.getDefaultInstance().executeTransaction(r -> r.copyToRealm(new Satellite(name, position)));
    }

    @Test
    public void azimuthNorthSouthAndWrap() {
        assertEquals(208.10, calculator.azimuth(32, 35, 19.2), 0.01);
        assertEquals(17.95, calculator.azimuth(-30, 10, 19.2), 0.01);
        // South of the equator a small negative angle wraps to just below 360.
        assertEquals(358.40, calculator.azimuth(-30, 20, 19.2), 0.01);
    }

    @Test
    public void elevationAboveAndBelowHorizon() {
        assertEquals(49.0, calculator.elevationAngle(32, 35, 19.2), 0.1);
        assertTrue(calculator.elevationAngle(0, 100, 0) < 0);
    }

    @Test
    public void lnbOffsetNorthAndSouth() {
        // Negating only the first argument flips the sign of the offset: 32 gives 23.54 and -32
        // gives -23.54.
        assertEquals(23.54, calculator.calculateOffset(32, 35, 19.2), 0.01);
        assertEquals(-23.54, calculator.calculateOffset(-32, 35, 19.2), 0.01);
    }

    @Test
    public void indexOfHighestSkipsNullsAndKeepsFirstTie() {
        // c and d tie at 12.0. The expected index 2 shows that the earlier item wins and that b's
        // null value is skipped.
        List list = Arrays.asList(new SatelliteItem("a", 1.0, -5.0), new SatelliteItem("b", 2.0, null),
                new SatelliteItem("c", 3.0, 12.0), new SatelliteItem("d", 4.0, 12.0));
        assertEquals(2, calculator.indexOfHighest(list));
        // An empty list gives 0, not -1, so 0 alone does not prove that an item exists.
        assertEquals(0, calculator.indexOfHighest(new ArrayList()));
    }

    @Test
    public void loadSatellitesLimitsToThreeUnlessIncluded() {
        for (double position : new double[] {28.2, -5.0, 13.0, 19.2, 7.0}) {
            store("sat " + position, position);
        }
        // The expected -5.0 first and 13.0 third match sorting the five positions (-5, 7, 13,
        // 19.2, 28.2) and keeping the first three. Passing true below drops the limit.
        List<SatelliteItem> limited = calculator.loadSatellites(50, 10, context, false);
        assertEquals(3, limited.size());
        assertEquals(-5.0, limited.get(0).getPosition(), 0);
        assertEquals(13.0, limited.get(2).getPosition(), 0);
        assertEquals(calculator.elevationAngle(50, 10, -5.0), limited.get(0).getElevation(), 1e-9);
        assertEquals(5, calculator.loadSatellites(50, 10, context, true).size());
    }

    @Test
    public void deleteSatelliteRemovesTheMatchingStoredSatellite() {
        store("Astra", 19.2);
        store("Astra", 28.2);
        store("Hot Bird", 19.2);
        // Deletion matches name and position together. Only Astra at 19.2 goes, while Astra at
        // 28.2 and Hot Bird at 19.2, each sharing one value with it, stay in ascending position
        // order.
        calculator.deleteSatellite("Astra", 19.2, context);
        List<SatelliteItem> left = calculator.loadSatellites(0, 0, context, true);
        assertEquals(2, left.size());
        assertEquals("Hot Bird", left.get(0).getName());
        assertEquals(28.2, left.get(1).getPosition(), 0);
    }

    /**
     * Fails on an empty list, on any negative elevation, or on a position smaller than the one
     * before it. Equal positions pass.
     */
    private static void assertVisibleAndSorted(List<SatelliteItem> satellites) {
        assertFalse(satellites.isEmpty());
        for (int i = 0; i < satellites.size(); i++) {
            assertTrue(satellites.get(i).getElevation() >= 0);
            if (i > 0) {
                assertTrue(satellites.get(i - 1).getPosition() <= satellites.get(i).getPosition());
            }
        }
    }

    private static List<String> names(List<SatelliteItem> satellites) {
        List<String> names = new ArrayList<>();
        for (SatelliteItem satellite : satellites) {
            names.add(satellite.getName());
        }
        return names;
    }

    @Test
    public void rawListsDropHiddenAndUnparsableLinesAndSortByPosition() {
        List<SatelliteItem> a = calculator.loadSatellitesFromRawA(50, 10, context);
        assertVisibleAndSorted(a);
        assertTrue(names(a).contains("Astra 1KR/1L/1M/1N"));
        assertFalse(names(a).contains("Optus D1"));
        assertFalse(names(a).contains("name"));

        List<SatelliteItem> b = calculator.loadSatellitesFromRawB(50, 10, context);
        assertVisibleAndSorted(b);
        assertTrue(names(b).contains("Hot Bird 13B/13C/13E"));
        assertFalse(names(b).contains("Galaxy 19"));
        assertFalse(names(b).contains("name"));
    }

    @Test
    public void bothLineCountsAgreeOnTheSameFile() throws Exception {
        File file = folder.newFile("satellites.csv");
        try (FileWriter writer = new FileWriter(file)) {
            // After the header, only Astra, Hot Bird and Thor carry a position, which gives the
            // expected 3.
            writer.write("name;position\nAstra;19.2\nHot Bird;13.0\nno position\nThor;-0.8\n");
        }
        assertEquals(3, calculator.countLinesInFile(file.getPath()));
        assertEquals(3, calculator.countLines(Uri.fromFile(file), context));
        // A file that does not exist yields -1 instead of an exception.
        assertEquals(-1, calculator.countLinesInFile(new File(folder.getRoot(), "missing").getPath()));
    }
}
