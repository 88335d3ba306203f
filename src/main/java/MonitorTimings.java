import java.awt.Choice;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

public class MonitorTimings {
    private static final String SCCS_ID =
	"@(#)MonitorTimings.java\t1.3\t09/11/16 SMI";

    /**
     * Negative, so it can never equal a real menu position, which is always zero or more.
     */
    private static final int NO_MENU_POSITION_FOR_INDEX = -1;

    private static final String RB_KEY_STANDARD =
	"GUI.Display.ResRefresh.Standard";
    private static final String RB_KEY_MONITOR =
	"GUI.Display.ResRefresh.Monitor";
    private static final String RB_KEY_SITE_DEFINED =
	"GUI.Display.ResRefresh.SiteDefined";
    
    // Canonical names for some of them.
    private static final String CANONICAL_STANDARD = "standard";
    private static final String CANONICAL_MONITOR = "monitor";
    private static final String CANONICAL_SITE_DEFINED = "custom";

    private class CanonicalTiming {
	private String cName;
	private int cIndex; // The x value from utresdef -x.

	CanonicalTiming(String name, int index) {
	    this.cName = name;
	    this.cIndex = index;
	}
	
	String getName() { return cName; }
	int getIndex() { return cIndex; }
    }

    private class CanonicalTimingList {
	private static final String GET_CANONICAL_CMD =
	    "/etc/opt/SUNWut/basedir/sbin/utresdef -x";
	private static final String ERROR_PREFIX =
	    "CanonicalTimingList: ERROR; ";

	private Vector ctv;

	CanonicalTimingList() {
	    ctv = new Vector(40);

	    Process p = null;
	    try {
		String line;
		p = Runtime.getRuntime().exec(GET_CANONICAL_CMD);
		InputStream is = p.getInputStream();
		BufferedReader br =
		    new BufferedReader(new InputStreamReader(is));
		while((line = br.readLine()) != null) {
		    String tokenName;
		    int tokenIndex;
		    StringTokenizer lt = new StringTokenizer(line);
		    // Any line without exactly two tokens is skipped, whether it has fewer or more.
		    if (2 != lt.countTokens()) {
			System.err.println(ERROR_PREFIX +
					   "too many fields, " +
					   line);
			continue;
		    }
		    try {
			// The index comes first on each line and the name second; a line with a non-numeric
			// index is skipped.
			tokenIndex = Integer.parseInt(lt.nextToken());
			tokenName = lt.nextToken();
		    } catch (NumberFormatException e) {
			System.err.println(ERROR_PREFIX +
					   "bad number, " +
					   line);
			continue;
		    }
		    ctv.add(new CanonicalTiming(tokenName, tokenIndex));
		}
	    } catch (IOException e) {
		System.err.println(ERROR_PREFIX + e);
	    } finally {
		// Closes the process streams, and so the reader, and ends the child if still running.
		if (null != p) {
		    p.destroy();
		}
	    }
	}

	Iterator iterator() {
	    return ctv.iterator();
	}
    }

    private class Timing {
	String timingCliName;
	String timingGuiName;
	int timingIndex;

	Timing(String cliName, String guiName, int timingIndex) {
	    this.timingCliName = cliName;
	    this.timingGuiName = guiName;
	    this.timingIndex = timingIndex;
	}
	
    }
    
    private static Object canonicalTimingListLock = new Object();
    private static CanonicalTimingList canonicalTimingList = null;

    private String localisedStandard = "Standard";
    private String localisedMonitor = "Monitor";
    private String localisedSiteDefined = "Site-Defined";

    private Timing[] timingArray;

    // The position in the array is the timing index.
    // Each value is a menu position.
    private int[] timingIndexToMenuPos;
    
    public MonitorTimings(ResourceBundle rb) {

	/*
	 * Entries from utresdef -x are shown as generated names;
	 * only the very few static things are tracked and translated.
	 */
	
	try {
		localisedStandard = rb.getString(RB_KEY_STANDARD);
	} catch (MissingResourceException e) {
		System.err.println("no translation for " + RB_KEY_STANDARD);
	}
	try {
		localisedMonitor = rb.getString(RB_KEY_MONITOR);
	} catch (MissingResourceException e) {
		System.err.println("no translation for " + RB_KEY_MONITOR);
	}
	try {
		localisedSiteDefined = rb.getString(RB_KEY_SITE_DEFINED);
	} catch (MissingResourceException e) {
		System.err.println("no translation for " + RB_KEY_SITE_DEFINED);
	}

	// Get list of canonical timing names in so doing ensure we only
	// do the lookup once.
	// Whilst we're at it, find the position of the menu entry just
	// after the last letter-named entry so we can insert
	// "site defined".
	
	// Default, use this object even if the initialization fails.
	synchronized (canonicalTimingListLock) {
	    // The list is built once per process and shared by all instances; if the command fails,
	    // the empty list is kept and never retried.
	    if (null == canonicalTimingList) {
		canonicalTimingList = new CanonicalTimingList();
	    }
	}

	Vector tempV = new Vector(40);
	int siteDefinedMenuPos = 0;

	for (Iterator i = canonicalTimingList.iterator(); i.hasNext(); ) {
	    CanonicalTiming t = (CanonicalTiming)i.next();
	    String tName = t.getName();
	    
	    tempV.add(new Timing(tName, canonToGui(tName), t.getIndex()));
	    
	    // Tokens are never empty, so charAt(0) always exists. The result is the position just
	    // after the most recent letter-named entry, so "custom" lands after the last such entry
	    // even if numeric names come before it.
	    if (Character.isLetter(tName.charAt(0))) {
		siteDefinedMenuPos = tempV.size();
	    }
	}

	// The new "site defined" entry has the index 0x10 by definition
	
	tempV.insertElementAt(new Timing(CANONICAL_SITE_DEFINED,
					 canonToGui(CANONICAL_SITE_DEFINED),
					 0x10),
			      siteDefinedMenuPos);
	
	timingArray = (Timing[])tempV.toArray(new Timing[tempV.size()]);

	// Now work out timing index to menu position array.
	int tMax = timingArray[0].timingIndex;
	// timingArray is never empty because the "custom" entry is always inserted, so element 0 is a
	// valid starting maximum even when utresdef gave nothing.
	for (int i = 1; i < timingArray.length; i++) {
	    if (timingArray[i].timingIndex > tMax) {
		tMax = timingArray[i].timingIndex;
	    }
	}

	timingIndexToMenuPos = new int[tMax+1];

	// Mark every timing index as unknown before filling in the
	// known ones.
	for (int i = 0; i < timingIndexToMenuPos.length; i++) {
	    timingIndexToMenuPos[i] = NO_MENU_POSITION_FOR_INDEX;
	}
	for (int i = 0; i < timingArray.length; i++) {
	    // If two entries share a timing index, the later menu position wins.
	    timingIndexToMenuPos[timingArray[i].timingIndex] = i;
	}

    }

    private static final Pattern AT_REGEX = Pattern.compile("@");
    private static final Pattern DHZ_REGEX = Pattern.compile("d Hz");

    private String canonToGui(String name) {
	String out;

	if (name.equals(CANONICAL_MONITOR)) {
	    out = localisedMonitor;
	} else if (name.equals(CANONICAL_STANDARD)) {
	    out = localisedStandard;
	} else if (name.equals(CANONICAL_SITE_DEFINED)) {
	    out = localisedSiteDefined;
	} else {
	    out = name + " Hz";
	    // Only the first match of each pattern changes, e.g. "1280x1024@60d" becomes "1280x1024 @
	    // 60d Hz" and then "1280x1024 @ 60 Hz [D]"; a name without "@" just gains " Hz".
	    out = AT_REGEX.matcher(out).replaceFirst(" @ ");
	    out = DHZ_REGEX.matcher(out).replaceFirst(" Hz [D]");
	}
	return out;
    }

    /*
     * Populates the menu with the GUI names of the timings.
     */
    public void addItems(Choice c) {
	for (int i = 0; i < timingArray.length; i++) {
	    c.addItem(timingArray[i].timingGuiName);
	}
    }
    
    /*
     * Resolves a timing index to its menu position.
     */
    public int getMenuPositionForTimingIndex(int timingIndex)
	throws SettingsBoundsException {

	int mPos = NO_MENU_POSITION_FOR_INDEX;
	
	// An index beyond the table and an index inside it with no entry are reported as separate
	// errors.
	try {
	    mPos = timingIndexToMenuPos[timingIndex];
	} catch (ArrayIndexOutOfBoundsException e) {
	    throw new SettingsBoundsException(
				"Timing index " + timingIndex +
				" out of bounds",
				e);
	}

	if (NO_MENU_POSITION_FOR_INDEX == mPos) {
	    throw new SettingsBoundsException(
				"Timing index " + timingIndex +
				" unknown");
	}

	return mPos;
    }

    /*
     * Resolves a menu position to its timing index.
     */
    public int getTimingIndexForMenuPosition(int menuPosition)
	throws SettingsBoundsException {
	try {
	    // Menu positions match timingArray order because addItems adds items in that same order.
	    return timingArray[menuPosition].timingIndex;
	} catch (ArrayIndexOutOfBoundsException e) {
	    throw new SettingsBoundsException(
				"Menu position " + menuPosition +
				" out of bounds",
				e);
	}
    }

    /*
     * Returns the canonical (CLI) name for a timing index.
     */
    public String getResNameForTimingIndex(int timingIndex)
	throws SettingsBoundsException {
	// An unknown or out-of-range index throws SettingsBoundsException from the lookup before the
	// array is read.
	return timingArray[getMenuPositionForTimingIndex(timingIndex)].
	    timingCliName;
    }
}
