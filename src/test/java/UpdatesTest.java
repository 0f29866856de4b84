/*
 * Tests the update check against a local HTTP server run in a separate JVM from
 * stubs/UpdateServer.java. http.proxyHost and http.proxyPort point at that server, so the
 * program's requests are answered from a temporary site folder where serve writes or deletes the
 * version file. check runs one Updates check and returns the message it shows; checked reads the
 * time stamp the check leaves in the shared preferences node.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Help > Check for updates against the update site's stand-in, stubs/UpdateServer.java.
 */
public class UpdatesTest
{	static final String VERSION_FILE = "i3s/download/updates/I3SStraighten_Version.txt";
	static Process server;
	static Path site;
	static String port;

	static String freePort() throws Exception
	{	try(ServerSocket s = new ServerSocket(0))
		{	return String.valueOf(s.getLocalPort());
		}
	}
	@BeforeClass public static void startServer() throws Exception
	{	site = Files.createTempDirectory("site");
		port = freePort();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/UpdateServer.java",
			port, site.toString()).inheritIO().start();
		// Tries up to 200 connections 50 ms apart, about 10 seconds, until the server accepts.
		for(int i = 0; i < 200; i++)
			try(Socket s = new Socket("localhost", Integer.parseInt(port)))
			{	break;
			}
			catch(java.io.IOException e)
			{	Thread.sleep(50);
			}
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", port);
	}
	@AfterClass public static void stopServer()
	{	server.destroy();
		System.clearProperty("http.proxyHost");
	}
	/** Writes the served version file, or removes it when text is null. */
	static void serve(String text) throws Exception
	{	Path f = site.resolve(VERSION_FILE);
		Files.createDirectories(f.getParent());
		if(text == null) Files.deleteIfExists(f);
		else Files.writeString(f, text);
	}
	/** Serves text as the version file and runs the check. */
	static String check(String text) throws Exception
	{	serve(text);
		// Constructing Updates runs the check; its message is closed and its text returned.
		return Gui.answer(() -> new Updates(), JOptionPane.CLOSED_OPTION);
	}
	static long checked()
	{	return Preferences.userRoot().node("I3SStraighten_Options").getLong("LastUpdateCheckTimeStamp", -1);
	}

	@Test public void menuItemFindsTheShippedVersionUpToDate() throws Exception
	{	Gui.start();
		// Serving the shipped version file must find the program up to date.
		serve(Files.readString(Path.of("stubs/updates", VERSION_FILE)));
		long before = System.currentTimeMillis();
		String msg = Gui.answer(() -> Gui.button("Check for updates...").doClick(), JOptionPane.CLOSED_OPTION);
		assertEquals("You have the latest version of I3S Straighten.", msg);
		// The check stores the current time as its last check stamp.
		assertTrue(checked() >= before);
	}

	@Test public void updateFileBranches() throws Exception
	{	String minor = check("VERSION=110\nMAJOR=90\nHTTP=http://changes.example/\n");
		assertTrue(minor.startsWith("Version 1.1.0 of I3S is available. At the next restart of I3S you will be able to update."));
		assertTrue(minor.contains("http://changes.example/"));
		// After an update is found the stored stamp is 0.
		assertEquals(0, checked());
		// With MAJOR 200 the message announces a major update.
		assertTrue(check("VERSION=200\nMAJOR=200\n").startsWith("A major update (version 2.0.0)"));
		// A missing file, answered with 404, counts as up to date and sets a stamp again.
		assertEquals("You have the latest version of I3S Straighten.", check(null));
		assertNotEquals(0, checked());
		// A freshly closed port as proxy makes the connection fail.
		System.setProperty("http.proxyPort", freePort());
		try
		{	assertTrue(check("VERSION=110\n").startsWith("Update check failed."));
		}
		finally
		{	System.setProperty("http.proxyPort", port);
		}
	}
}
