import java.awt.Choice;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/*
 * Does a display settings screen's part: fills a menu with the timings, prints
 * each menu position's timing index, command-line name and text, then the menu
 * position of each timing index given on the command line.
 */
public class ShowTimings {
    public static void main(String[] args) throws SettingsBoundsException {
	ResourceBundle rb = new ListResourceBundle() {
	    protected Object[][] getContents() {
		return new Object[][] {
		    {"GUI.Display.ResRefresh.Standard", "Standard"},
		    {"GUI.Display.ResRefresh.Monitor", "Monitor"},
		    {"GUI.Display.ResRefresh.SiteDefined", "Site-Defined"}};
	    }
	};
	MonitorTimings timings = new MonitorTimings(rb);
	Choice menu = new Choice();
	timings.addItems(menu);

	System.out.println("position\tindex\tname\tmenu text");
	for (int pos = 0; pos < menu.getItemCount(); pos++) {
	    int index = timings.getTimingIndexForMenuPosition(pos);
	    System.out.println(pos + "\t" + index + "\t" +
			       timings.getResNameForTimingIndex(index) + "\t" +
			       menu.getItem(pos));
	}

	for (int i = 0; i < args.length; i++) {
	    int index = Integer.parseInt(args[i]);
	    try {
		System.out.println("timing index " + index + ": menu position " +
				   timings.getMenuPositionForTimingIndex(index));
	    } catch (SettingsBoundsException e) {
		System.out.println(e.getMessage());
	    }
	}
    }
}
