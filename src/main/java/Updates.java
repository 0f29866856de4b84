import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

public class Updates		// Class for performing updates
{
	static {			// Local library to get information out of the Windows registry
		try {
		   System.loadLibrary("i3s_registry");
		} catch (UnsatisfiedLinkError e) {
			JOptionPane.showMessageDialog(null, "Could not load library i3s_registry.dll.");
		}
	}

	public static native int getUAC();

	private class UpdateFile		// Values in the Update File for I3S
	{
		public ArrayList<String> files;
		public ArrayList<String> locations;
		public String http;
		public int size = 0;
		public int major = 0;
		public int version = 0;

		public UpdateFile()
		{	
			files = new ArrayList<String>(10);
			locations = new ArrayList<String>(10);
			http = null;
		}
	}
	
	public Updates()		// Main update function
	{
		StringBuffer failmessage = new StringBuffer();
		UpdateFile updatefile = new UpdateFile();
		
		if (!readUpdateFile(updatefile, failmessage)) {		// If the update is not possible (reason given)
			JOptionPane.showMessageDialog(null, "Update check failed.\n"+failmessage.toString());
			return;
		}

		int availableversion = updatefile.version;
		int currentversion = I3S_Prefs.getVersionNumber();

		if (availableversion <= currentversion)	{			// Available version is not more recent than the current one
			JOptionPane.showMessageDialog(null, "You have the latest version of I3S Straighten.");
			setCheckTimeStamp();
			return;
		} else										// Update is available
			resetCheckTimeStamp();					// Reset the time stamp of the last update check
		
		if (updatefile.major < currentversion) {	// Automatic update is possible
			if (Preferences.userRoot().node("I3SStraighten_Options").getInt("UpdateCheckOption", 1)	// If the check option is 2
				== 2)
				Preferences.userRoot().node("I3SStraighten_Options").putInt("UpdateCheckOption", 3);	// change it to 3
			
			if (getUAC() > 0) {					// If UAC might disturb update, show message and exit
				JOptionPane.showMessageDialog(I3S.frame, "Version "+availableversion/100+"."+(availableversion%100)/10+"."+availableversion%10+" of I3S is available. " +
						"At the next restart of I3S you will be asked to update.\n" +
						"However you have turned User Account Control on which might result in an update fail.\n" +
						"More details are given at the next start-up.");
			} else {							// If UAC is off, just show 'the next start-up' message including the link to the description of the version
				if (updatefile.http != null)
					showMessageWithBrowserOption("Version "+availableversion/100+"."+(availableversion%100)/10+"."+availableversion%10+" of I3S is available. " +
							"At the next restart of I3S you will be able to update.\n" +
							"You are referred to the web page below for an overview of the changes:\n\n" + updatefile.http + "\n",
							"Update available", updatefile.http);
				else
					JOptionPane.showMessageDialog(I3S.frame, "Version "+availableversion/100+"."+(availableversion%100)/10+"."+availableversion%10+" of I3S is available. " +
							"At the next restart of I3S you will be able to update.");
			}
		} else {								// This update cannot be performed automatically, direct user to internet
			if (updatefile.http != null)
				showMessageWithBrowserOption("A major update (version "+availableversion/100+"."+(availableversion%100)/10+"."+availableversion%10+") is available which cannot be installed automatically.\n" +
						"You are referred to the web page below for further instructions.\n\n" +
						updatefile.http + "\n", "Major update available", updatefile.http);
			else
				showMessageWithBrowserOption("A major update (version "+availableversion/100+"."+(availableversion%100)/10+"."+availableversion%10+") is available which cannot be installed automatically.\n" +
					"You are referred to the I3S website for further instructions.", "Major update available", "http://www.i3s-updates.example/i3s");
		}
	}
	
	public static void checkAndUpdateTmpFiles()			// Replaces files by their temporary update versions
	{
		File [] tempupdfiles = new File(".").listFiles(new TmpFilter());
		if (tempupdfiles.length == 0)
			return;
		
		StringBuffer failmessage = new StringBuffer();

		boolean bFail = false;
		// Wait 2 s before replacing the files
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		for (int i = 0; i < tempupdfiles.length; i++) {
			File tempfile = tempupdfiles[i];
			File renamefile = new File(tempfile.getName().substring(0,tempfile.getName().length()-4).replace('X',' '));
			if (renamefile.exists()) {
				if (!renamefile.delete()) {
					failmessage.append("\tCould not delete "+ renamefile.getName()+" prior to update.\n");
					bFail = true;
				}
			}
			if (!tempfile.renameTo(renamefile)) {
				failmessage.append("\tCould not rename the temporary update file to "+ renamefile.getName()+"\n");
				bFail = true;
			}
		}
		if (bFail) {
			if (getUAC() > 0) {
				JOptionPane.showMessageDialog(I3S.frame, "I3S could not update all files. Possibly this was caused by User Account Control.\n" +
						"Please turn UAC off, reboot the computer and restart I3S.\n" +
				"Problems found:\n"+failmessage.toString());
			} else
				JOptionPane.showMessageDialog(I3S.frame, "I3S could not update all files.\n" +
						"Problems found:\n"+failmessage.toString());
		}
	}

	private boolean readUpdateFile(UpdateFile updatefile, StringBuffer failmessage)	// Reads the update file from the I3S website
	{
		try {
			URL url = new URL("http://www.i3s-updates.example/i3s/download/updates/I3SStraighten_Version.txt");
			URLConnection uc = url.openConnection();
			uc.setDoInput(true);
			uc.setUseCaches(false);
			try (BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream()))) {
				String str;

				while ( (str = in.readLine()) != null ) {
					int eindx = str.indexOf('=');
					if (eindx == -1)
						break;
					if (str.substring(0, eindx).compareTo("VERSION") == 0)
						updatefile.version = Integer.parseInt(str.substring(eindx+1));
					else if (str.substring(0, eindx).compareTo("MAJOR") == 0)
						updatefile.major = Integer.parseInt(str.substring(eindx+1));
					else if (str.substring(0, eindx).compareTo("SIZE") == 0)
						updatefile.size = Integer.parseInt(str.substring(eindx+1));
					if (str.substring(0, eindx).compareTo("HTTP") == 0)
						updatefile.http = str.substring(eindx+1);
					else if (str.substring(0, eindx).compareTo("FILE") == 0) {
						int eindx2 = str.indexOf(" $");
						updatefile.files.add(str.substring(eindx+1,eindx2));
						updatefile.locations.add(str.substring(eindx2+2));
						continue;
					}
				}
			}

		} catch (MalformedURLException e) {
			failmessage.append("URL exception while reading the update file:\n"+e.toString());
			return false;
		} catch (FileNotFoundException e) {
			return true;		// File simply is not there, no update available 
		} catch (UnknownHostException e) {
			failmessage.append("Cannot set up the connection. Either the I3S website is down or your network is not available.");
			return false;
		} catch (IOException e) {
			failmessage.append("IO exception: "+e.toString());
			return false;
		} 
		return true;
	}


	private void setCheckTimeStamp() {	// Set time stamp of update check to now
		Date now = new Date();
		Preferences.userRoot().node("I3SStraighten_Options").putLong("LastUpdateCheckTimeStamp", now.getTime());
	}

	private void resetCheckTimeStamp() {	// Reset time stamp of update check to zero (i.e. 1970)
		Preferences.userRoot().node("I3SStraighten_Options").putLong("LastUpdateCheckTimeStamp", 0);
	}
	
	private void showMessageWithBrowserOption(String msg, String title, String url) {
		try {
			Object[] options = {"Ok", "Go to website"};
			if (JOptionPane.showOptionDialog(null,	// If 'Go to website' is pressed open browser with URL
					msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]) == 1) {
	    		Desktop.getDesktop().browse(new URI(url));
			}
		}
		catch (IOException | URISyntaxException e) {
			JOptionPane.showMessageDialog(null, msg);
		}
    }
}
