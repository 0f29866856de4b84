/*
 * Reads and writes settings in a per-user java.util.prefs node, each getter falling back to a
 * built-in default when its key was never written. The version is a constant in code, not a stored
 * value. Each colour is kept as three separate ints: centre defaults to 255,0,0, control to
 * 0,255,0 and overlay to 255,255,0.
 */
import java.util.prefs.Preferences;

/**
 * The user's settings, kept in the preferences node that Updates also uses.
 */
class I3S_Prefs
{	private static Preferences prefs = Preferences.userRoot().node("I3SStraighten_Options");

	/**
	 * The program's version as major*100 + minor*10 + patch: 100 is 1.0.0.
	 */
	static int getVersionNumber()
	{	return 100;
	}
	/**
	 * With no stored value this is true.
	 */
	static boolean getWarnMouseDrag()
	{	return prefs.getBoolean("WarnMouseDrag", true);
	}
	/**
	 * Stored under the key that getWarnMouseDrag reads, so the choice outlasts the program.
	 */
	static void putWarnMouseDrag(boolean flag)
	{	prefs.putBoolean("WarnMouseDrag", flag);
	}
	// colours are 0 to 255; LineWidth is the index into the Options combo box
	static int getCenterRed()
	{	return prefs.getInt("CenterRed", 255);
	}
	/**
	 * Each put stores n exactly as given, and the matching get returns it in place of the default.
	 */
	static void putCenterRed(int n)
	{	prefs.putInt("CenterRed", n);
	}
	static int getCenterGreen()
	{	return prefs.getInt("CenterGreen", 0);
	}
	static void putCenterGreen(int n)
	{	prefs.putInt("CenterGreen", n);
	}
	static int getCenterBlue()
	{	return prefs.getInt("CenterBlue", 0);
	}
	static void putCenterBlue(int n)
	{	prefs.putInt("CenterBlue", n);
	}
	static int getControlRed()
	{	return prefs.getInt("ControlRed", 0);
	}
	static void putControlRed(int n)
	{	prefs.putInt("ControlRed", n);
	}
	static int getControlGreen()
	{	return prefs.getInt("ControlGreen", 255);
	}
	static void putControlGreen(int n)
	{	prefs.putInt("ControlGreen", n);
	}
	static int getControlBlue()
	{	return prefs.getInt("ControlBlue", 0);
	}
	static void putControlBlue(int n)
	{	prefs.putInt("ControlBlue", n);
	}
	static int getOverlayRed()
	{	return prefs.getInt("OverlayRed", 255);
	}
	static void putOverlayRed(int n)
	{	prefs.putInt("OverlayRed", n);
	}
	static int getOverlayGreen()
	{	return prefs.getInt("OverlayGreen", 255);
	}
	static void putOverlayGreen(int n)
	{	prefs.putInt("OverlayGreen", n);
	}
	static int getOverlayBlue()
	{	return prefs.getInt("OverlayBlue", 0);
	}
	static void putOverlayBlue(int n)
	{	prefs.putInt("OverlayBlue", n);
	}
	/**
	 * With no stored value this is index 0.
	 */
	static int getLineWidth()
	{	return prefs.getInt("LineWidth", 0);
	}
	static void putLineWidth(int n)
	{	prefs.putInt("LineWidth", n);
	}
}
