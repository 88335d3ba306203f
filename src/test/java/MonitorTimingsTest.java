/*
 * Checks MonitorTimings against a bundle that translates two of the three display keys, covering
 * the menu it fills, the mapping both ways between timing index and menu position, and
 * command-line names. The expected menu shows the untranslated entry as "Monitor", while the other
 * two fixed entries take the bundle's texts.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Choice;
import java.io.IOException;
import java.io.StringReader;
import java.util.PropertyResourceBundle;

import org.junit.Before;
import org.junit.Test;

/*
 * Runs against the utresdef stand-in fed src/test/resources/timings.txt.
 */
public class MonitorTimingsTest {
    private MonitorTimings timings;

    @Before
    public void setUp() throws IOException {
	// GUI.Display.ResRefresh.Monitor is left untranslated.
	timings = new MonitorTimings(new PropertyResourceBundle(new StringReader(
	    "GUI.Display.ResRefresh.Standard=Normal\n" +
	    "GUI.Display.ResRefresh.SiteDefined=Own\n")));
    }

    @Test
    public void fillsTheMenu() {
	Choice c = new Choice();
	timings.addItems(c);
	String[] items = new String[c.getItemCount()];
	for (int i = 0; i < items.length; i++) {
	    items[i] = c.getItem(i);
	}
	assertArrayEquals(new String[] {
	    "Normal", "1280x1024 @ 60 Hz", "Monitor", "Own",
	    "1280x1024 @ 60 Hz [D]", "1600x1200 @ 75 Hz"}, items);
    }

    @Test
    public void mapsTimingIndexToMenuPosition() throws SettingsBoundsException {
	// Index 3 is at position 1, the first timing after "Normal"; index 16 is at position 3
	// ("Own"); index 7 is at the last position, 5.
	assertEquals(1, timings.getMenuPositionForTimingIndex(3));
	assertEquals(3, timings.getMenuPositionForTimingIndex(16));
	assertEquals(5, timings.getMenuPositionForTimingIndex(7));
	// The two messages differ: 5 is inside the index range but has no timing, while 17 lies past
	// 16, the highest index used here.
	expectError("Timing index 5 unknown", 5);
	expectError("Timing index 17 out of bounds", 17);
    }

    /**
     * Passes only if the call throws with exactly this message; a normal return fails the test.
     */
    private void expectError(String message, int timingIndex) {
	try {
	    timings.getMenuPositionForTimingIndex(timingIndex);
	    fail("no error for " + timingIndex);
	} catch (SettingsBoundsException e) {
	    assertEquals(message, e.getMessage());
	}
    }

    @Test
    public void mapsMenuPositionToTimingIndex() throws SettingsBoundsException {
	assertEquals(3, timings.getTimingIndexForMenuPosition(1));
	assertEquals(16, timings.getTimingIndexForMenuPosition(3));
	try {
	    // The six items fill positions 0 to 5, so 6 is the first position past the end.
	    timings.getTimingIndexForMenuPosition(6);
	    fail("no error for menu position 6");
	} catch (SettingsBoundsException e) {
	    assertEquals("Menu position 6 out of bounds", e.getMessage());
	}
    }

    @Test
    public void mapsTimingIndexToCommandLineName()
	throws SettingsBoundsException {
	assertEquals("custom", timings.getResNameForTimingIndex(16));
	assertEquals("1280x1024@60d", timings.getResNameForTimingIndex(4));
	assertEquals("monitor", timings.getResNameForTimingIndex(2));
    }
}
