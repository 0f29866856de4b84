import java.awt.Color;

import javax.swing.JColorChooser;

/**
 * Lets the user pick the colour of one of OptionWindow's buttons; the title tells which.
 */
class ColorChooser
{	ColorChooser(Color initial, String title, OptionWindow parent)
	{	Color c = JColorChooser.showDialog(parent, title, initial);
		// null means Cancel: nothing changes
		if(c == null) return;
		if(title.contains("overlay")) parent.setOverlayColor(c);
		if(title.contains("center"))  parent.setCenterColor(c);
		if(title.contains("control")) parent.setControlColor(c);
	}
}
