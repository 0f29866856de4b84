/*
 * Runs the program in child JVMs whose PATH puts a stubs folder and a fake xdg-open first, with
 * the install variable pointing either at the manual folder or at an empty temporary one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Help > Open manual, in a child JVM with the environment that run.sh sets.
 */
public class ManualTest
{	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void openManualHandsTheManualToTheOpenerOrSaysItIsMissing() throws Exception
	{	// an xdg-open that writes down what it is asked to open
		File bin = tmp.newFolder("bin"), opened = new File(tmp.getRoot(), "opened");
		File xdg = new File(bin, "xdg-open");
		// The script writes its arguments to the file opened, so the test reads back the path it
		// was given.
		Files.writeString(xdg.toPath(), "#!/bin/sh\necho \"$*\" > " + opened + "\n");
		xdg.setExecutable(true);
		String path = new File("stubs").getAbsolutePath() + File.pathSeparator + bin + File.pathSeparator + System.getenv("PATH");
		File manual = new File("manual").getAbsoluteFile();
		Gui.child(Map.of("PATH", path, "I3SSTRAIGHTEN_INSTALL", manual.getPath()), "Open manual");
		assertEquals(new File(manual, "I3S Straighten.pdf").getPath(), Files.readString(opened.toPath()).trim());

		Process p = Gui.child(Map.of("PATH", path, "I3SSTRAIGHTEN_INSTALL", tmp.getRoot().getPath()), "Open manual");
		// With no PDF in the install folder, the child's printed output holds the error message.
		assertTrue(new String(p.getInputStream().readAllBytes()).contains("Could not find the manual file."));
	}
}
