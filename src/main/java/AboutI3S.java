/*
 * Shows a dialog with the program's name, its three-digit version and a picture.
 */
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Help->About: the program's name and version.
 */
class AboutI3S
{	AboutI3S()
	{	int v = I3S_Prefs.getVersionNumber();
		// v/100, (v%100)/10 and v%10 split 123 into 1.2.3.
		JOptionPane.showMessageDialog(I3S.frame,
			"I3S Straighten\nVersion " + v/100 + "." + (v%100)/10 + "." + v%10,
			"About I3S Straighten", JOptionPane.INFORMATION_MESSAGE,
			new ImageIcon(getClass().getResource("images/about.jpg")));
	}
}
