/*
 * Drives the one main window through Gui much as a user does. Tests draw a photo into a temporary
 * folder, open it, click anchor points on its curve, press toolbar commands, then check titles,
 * messages, enabled buttons, saved strips or stored preferences. The window and its state persist
 * between tests, so tests that need a photo open a fresh one first. Strips are read back from
 * fish_str.jpg and judged by the brightness of their rows against the grey, white and dark bands
 * drawn into the photo.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Path2D;
import java.awt.geom.QuadCurve2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The user's jobs, through the main window as I3S builds it.
 */
public class I3STest
{	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * An unanswered dialog fails its test after 60 seconds and does not stall the run.
	 */
	@Rule public Timeout timeout = Timeout.seconds(60);

	/**
	 * Gui.start builds the window only when I3S.frame is still null.
	 */
	@BeforeClass public static void start() throws Exception
	{	Gui.start();
	}
	/** A point of the drawn curve: a quadratic from (50,250) over (300,50) to (550,250). */
	static int[] onCurve(double t)
	{	return new int[] { (int)Math.round((1-t)*(1-t)*50 + 2*t*(1-t)*300 + t*t*550),
		                   (int)Math.round((1-t)*(1-t)*250 + 2*t*(1-t)*50 + t*t*250) };
	}
	/** A 600 by 400 photo: grey above the curve, white below, the curve a dark line. */
	File photo(String name) throws Exception
	{	BufferedImage im = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 600, 400);
		// The filled region runs from the top-left corner down to the curve's start, along the
		// curve, then up to the top-right corner, and closes along the top edge.
		Path2D above = new Path2D.Double();
		above.moveTo(0, 0);
		above.lineTo(50, 250);
		above.quadTo(300, 50, 550, 250);
		above.lineTo(600, 0);
		g.setColor(Color.gray);
		g.fill(above);
		g.setColor(new Color(20, 20, 20));
		// A 7 pixel stroke in near-black 20,20,20 gives the dark middle row that the strip check
		// expects below 80.
		g.setStroke(new BasicStroke(7));
		g.draw(new QuadCurve2D.Double(50, 250, 300, 50, 550, 250));
		File f = new File(tmp.getRoot(), name);
		// The name's last three letters pick the ImageIO format, png or jpg.
		ImageIO.write(im, name.substring(name.length()-3), f);
		return f;
	}
	/** Opens a photo and clicks five points along its curve. */
	void annotate() throws Exception
	{	Gui.open(photo("fish.png"));
		clickCurve();
	}
	/**
	 * Five points from t=0.05 to 0.95; at t=0.5 onCurve gives (300,150), the top of the arc.
	 */
	static void clickCurve() throws Exception
	{	for(double t : new double[] { 0.05, 0.3, 0.5, 0.7, 0.95 })
			Gui.edt(() -> Gui.click(onCurve(t)[0], onCurve(t)[1], MouseEvent.BUTTON1));
	}
	static double rowBrightness(BufferedImage im, int row)
	{	double sum = 0, n = 0;
		// Averages the low 8 bits (blue) over the middle 80% of the row: for a 600 pixel width
		// that is x from 60 to 539. In these grey photos blue equals brightness.
		for(int x = im.getWidth()/10; x < im.getWidth()*9/10; x++, n++) sum += im.getRGB(x, row) & 255;
		return sum / n;
	}

	@Test public void straightenAndSaveLaysTheCurveAlongTheMiddleRow() throws Exception
	{	annotate();
		Gui.press("finalize");
		Gui.press("straighten");
		Gui.press("Save file");
		BufferedImage strip = ImageIO.read(new File(tmp.getRoot(), "fish_str.jpg"));
		// For a 199 row strip, mid is 99 and quarter 49.
		int mid = strip.getHeight()/2, quarter = mid/2;
		// An odd height gives a single centre row with equal halves above and below.
		assertEquals(1, strip.getHeight() % 2);
		assertEquals(487, strip.getWidth(), 15);
		// Row mid falls on the dark line, mid-quarter on the grey fill near 128, and mid+quarter
		// on white.
		assertTrue(rowBrightness(strip, mid) < 80);
		assertEquals(128, rowBrightness(strip, mid - quarter), 20);
		assertTrue(rowBrightness(strip, mid + quarter) > 235);
		assertEquals("I3S Straighten", I3S.frame.getTitle());
	}

	/** Picks f in the chooser that File > Open image shows; returns the message that follows. */
	String choose(File f) throws Exception
	{	SwingUtilities.invokeLater(() -> Gui.button("Open image").doClick());
		while(Gui.all(null, JFileChooser.class).isEmpty()) Thread.sleep(50);
		JFileChooser fc = Gui.all(null, JFileChooser.class).get(0);
		Gui.edt(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
		// An existing file shows no message; for a missing one the message is closed and its text
		// returned.
		return f.exists() ? null : Gui.answer(JOptionPane.CLOSED_OPTION);
	}
	@Test public void openShowsJpegAndPngAndRefusesAMissingFile() throws Exception
	{	Gui.edt(() -> I3S.sp.close());
		for(String name : new String[] { "a.jpg", "b.png" })
		{	File f = photo(name);
			choose(f);
			// An empty run on the event thread waits until the events the open queued have been
			// handled.
			Gui.edt(() -> {});
			assertEquals("I3S Straighten - " + f.getPath(), I3S.frame.getTitle());
			assertTrue(Gui.text(1).startsWith("Click anchor points"));
		}
		assertTrue(choose(new File(tmp.getRoot(), "none.jpg")).endsWith("does not exist"));
		// the refused name leaves the shown photo's name for the strip
		clickCurve();
		Gui.press("finalize");
		Gui.press("straighten");
		Gui.press("Save file");
		// The strip is named after b.png, the last photo that did open.
		assertTrue(new File(tmp.getRoot(), "b_str.jpg").exists());
	}

	@Test public void clicksAddPointsRefuseCrossingsAndRightClickRemoves() throws Exception
	{	Gui.open(photo("c.png"));
		// Two points alone do not enable finalize.
		Gui.edt(() -> { Gui.click(100, 200, MouseEvent.BUTTON1); Gui.click(300, 200, MouseEvent.BUTTON1); });
		assertFalse(Gui.button("finalize").isEnabled());
		// A third point off the line enables it.
		Gui.edt(() -> Gui.click(200, 100, MouseEvent.BUTTON1));
		assertTrue(Gui.button("finalize").isEnabled());
		// (200,300) would join (200,100) to a point below, crossing the segment from (100,200) to
		// (300,200) at (200,200).
		String msg = Gui.answer(() -> Gui.click(200, 300, MouseEvent.BUTTON1), JOptionPane.CLOSED_OPTION);
		assertEquals("The curve cannot be self intersecting.", msg);
		// The refused point leaves the three-point curve intact.
		assertTrue(Gui.button("finalize").isEnabled());
		// After a right click too few points remain to finalize.
		Gui.edt(() -> Gui.click(0, 0, MouseEvent.BUTTON3));
		assertFalse(Gui.button("finalize").isEnabled());
	}

	@Test public void sliderSetsTheBandAndRejectReturnsToThePoints() throws Exception
	{	annotate();
		Gui.press("finalize");
		assertTrue(Gui.button("straighten").isEnabled());
		// Once finalized, a right click undoes it and straighten is disabled again.
		Gui.edt(() -> Gui.click(0, 0, MouseEvent.BUTTON3));
		assertFalse(Gui.button("straighten").isEnabled());
		Gui.press("finalize");
		Gui.edt(() -> Gui.all(I3S.frame.getRootPane(), JSlider.class).get(0).setValue(20));
		Gui.press("straighten");
		// reject goes from the strip back to the anchor points, so finalize is enabled again.
		Gui.press("reject");
		assertTrue(Gui.button("finalize").isEnabled());
		Gui.press("finalize");
		Gui.press("straighten");
		// a right click on the strip also returns to the photo
		Gui.edt(() -> Gui.click(0, 0, MouseEvent.BUTTON3));
		Gui.press("finalize");
		Gui.press("straighten");
		Gui.press("Save file");
		BufferedImage strip = ImageIO.read(new File(tmp.getRoot(), "fish_str.jpg"));
		// 50 + 20^1.3 gives a half-width of 99
		assertEquals(199, strip.getHeight());
		// Row 149 lies 50 below centre row 99, on the white side of the curve.
		assertTrue(rowBrightness(strip, 149) > 235);
	}

	@Test public void zoomButtonsAndWheelChangeThePercentage() throws Exception
	{	Gui.open(photo("z.png"));
		// Text box 0 holds the fit percentage, such as 50%, after opening.
		String fit = Gui.text(0);
		Gui.press("ZoomIn");
		int in = Integer.parseInt(Gui.text(0).replace("%", ""));
		// One ZoomIn scales the percentage by 1.1225, within 2: 50 becomes about 56.
		assertEquals(Integer.parseInt(fit.replace("%", "")) * 1.1225, in, 2);
		// The last argument is the wheel rotation, -1, one notch.
		Gui.edt(() -> I3S.sp.dispatchEvent(new MouseWheelEvent(I3S.sp, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0,
			false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
		// The notch returns the percentage to the fit value within 1, undoing the ZoomIn.
		assertEquals(Integer.parseInt(fit.replace("%", "")), Integer.parseInt(Gui.text(0).replace("%", "")), 1);
	}

	@Test public void closeImageAsksBeforeDroppingAFinalizedCurve() throws Exception
	{	annotate();
		Gui.press("finalize");
		Runnable close = () -> Gui.button("Close image").doClick();
		// No keeps the photo, so the title still ends with its name.
		assertTrue(Gui.answer(close, JOptionPane.NO_OPTION).contains("will be lost"));
		assertTrue(I3S.frame.getTitle().endsWith("fish.png"));
		// Yes drops the curve, and the title returns to the bare program name.
		Gui.answer(close, JOptionPane.YES_OPTION);
		assertEquals("I3S Straighten", I3S.frame.getTitle());
	}

	@Test public void optionsStoreTheColoursAndLineWidth() throws Exception
	{	SwingUtilities.invokeLater(() -> Gui.button("Optional settings").doClick());
		while(OptionWindow.dialog == null || !OptionWindow.dialog.isShowing()) Thread.sleep(50);
		// JColorChooser.showDialog is modal, so the overlay button is also clicked later and the
		// chooser polled for.
		SwingUtilities.invokeLater(() -> Gui.all(OptionWindow.dialog, javax.swing.JButton.class).stream()
			.filter(b -> "overlay".equals(b.getActionCommand())).findFirst().get().doClick());
		while(Gui.all(null, JColorChooser.class).isEmpty()) Thread.sleep(50);
		Gui.edt(() -> Gui.all(null, JColorChooser.class).get(0).setColor(new Color(1, 2, 3)));
		// OK hands the colour to ColorChooser, which picks setOverlayColor because its title
		// contains overlay.
		Gui.edt(() -> Gui.all(null, javax.swing.JButton.class).stream()
			.filter(b -> "OK".equals(b.getText())).findFirst().get().doClick());
		// Index 2 is the value expected back as LineWidth.
		Gui.edt(() -> Gui.all(OptionWindow.dialog, JComboBox.class).get(0).setSelectedIndex(2));
		Gui.edt(() -> Gui.all(OptionWindow.dialog, javax.swing.JButton.class).stream()
			.filter(b -> "close".equals(b.getActionCommand())).findFirst().get().doClick());
		assertEquals(new Color(1, 2, 3), new Color(I3S_Prefs.getOverlayRed(), I3S_Prefs.getOverlayGreen(), I3S_Prefs.getOverlayBlue()));
		assertEquals(2, I3S_Prefs.getLineWidth());
		// The centre colour must not have taken the overlay's value.
		assertNotEquals(new Color(1, 2, 3), new Color(I3S_Prefs.getCenterRed(), I3S_Prefs.getCenterGreen(), I3S_Prefs.getCenterBlue()));
	}

	@Test public void aboutShowsTheVersion() throws Exception
	{	assertTrue(Gui.answer(() -> Gui.button("About I3S...").doClick(), JOptionPane.CLOSED_OPTION).contains("Version 1.0.0"));
	}

	/**
	 * Exit runs in a child JVM since it ends the process; 0 comes from I3S.exit, whereas Gui.main
	 * ends with 3 if the click returns.
	 */
	@Test public void exitEndsTheProgram() throws Exception
	{	assertEquals(0, Gui.child(Map.of(), "Exit").exitValue());
	}
}
