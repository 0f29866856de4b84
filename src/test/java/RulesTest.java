/*
 * Unit checks of single rules: resample's size limit, Shape's refusal of crossings and repeats,
 * TableLayout's cells, the band painted for a long curve, L2D after set, and ImageProc on a file
 * that is not an image.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The rules the jobs rest on.
 */
public class RulesTest
{	@Test public void resampleRefusesAResultLargerThanThePhoto() throws Exception
	{	Gui.start();
		int[] pixels = new int[20*20];
		int[] dims = new int[2];
		// 200 columns of 41 rows do not fit in 400 ints
		assertEquals(0, I3S.sp.resample(pixels, 20, 20, new int[] { 0, 100, 200 }, new int[] { 5, 5, 5 }, 3, 20, dims));
		// A refused resample must leave both pixels and dims untouched.
		assertArrayEquals(new int[20*20], pixels);
		assertArrayEquals(new int[2], dims);
	}

	@Test public void shapeRefusesCrossingsAndRepeatsButNotTheSharedEnd() throws Exception
	{	Shape s = new Shape();
		assertTrue(s.add(new Point2D(0, 0), true));
		assertTrue(s.add(new Point2D(100, 0), true));
		// turns back along the shared end point without crossing
		assertTrue(s.add(new Point2D(50, 10), true));
		// The same point twice in a row is refused.
		assertFalse(s.add(new Point2D(50, 10), true));
		boolean[] added = new boolean[1];
		// From (50,10), the point (50,-50) would cross the first segment along y=0 at (50,0); the
		// refusal shows a message, hence Gui.answer.
		String msg = Gui.answer(() -> added[0] = s.add(new Point2D(50, -50), true), JOptionPane.CLOSED_OPTION);
		assertEquals("The curve cannot be self intersecting.", msg);
		assertFalse(added[0]);
		// Only three points were kept; neither refusal added one.
		assertEquals(3, s.size());
	}

	@Test public void tableLayoutPlacesRowsAndColumns() throws Exception
	{	JPanel p = new JPanel(new TableLayout(2, "W", 10, 5));
		JLabel[] cells = new JLabel[3];
		int[][] sizes = { { 40, 20 }, { 60, 10 }, { 80, 30 } };
		for(int i = 0; i < 3; i++)
		{	cells[i] = new JLabel();
			cells[i].setPreferredSize(new Dimension(sizes[i][0], sizes[i][1]));
			p.add(cells[i]);
		}
		// Column widths are 80 and 60, the widest in each, plus one 10 gap; row heights 20 and 30
		// plus one 5 gap.
		assertEquals(new Dimension(80+10+60, 20+5+30), p.getPreferredSize());
		p.setSize(p.getPreferredSize());
		p.doLayout();
		assertEquals(new Rectangle(0, 0, 40, 20), cells[0].getBounds());
		// Cell 1 starts after column 0 at 80+10=90, and is centred vertically in its 20 high row
		// at (20-10)/2=5.
		assertEquals(new Rectangle(90, 5, 60, 10), cells[1].getBounds());
		// Row 1 starts at 20+5=25.
		assertEquals(new Rectangle(0, 25, 80, 30), cells[2].getBounds());
		p.setLayout(new TableLayout(2, "C", 10, 5));
		p.doLayout();
		// Centred in its 80 wide column, the 40 wide cell moves to x=(80-40)/2=20.
		assertEquals(new Rectangle(20, 0, 40, 20), cells[0].getBounds());
	}

	@Test public void bandOfA101PointCurveStaysOnTheCurve()
	{	Shape s = new Shape();
		s.add(new Point2D(100, 100), false);
		// Puts 101 points straight into curve along y=100, from x=100 to 200.
		for(int i = 0; i <= 100; i++) s.curve.add(new Point2D(100 + i, 100));
		BufferedImage im = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 200);
		s.paint(g, 1, 0, 0, 50);
		// between the origin and the curve
		assertEquals(Color.white.getRGB(), im.getRGB(50, 50));
	}

	@Test public void lineMovedBySetProjectsOntoItsNewCourse()
	{	L2D l = new L2D(0, 0, 10, 0);
		// set turns the line onto the y axis, so projecting (3,4) must clear x; on the old course
		// it would clear y.
		l.set(new Point2D(0, 0), new Point2D(0, 10));
		Point2D p = new Point2D(3, 4);
		l.projectOnLine(p);
		assertEquals(0, p.getX(), 1e-9);
		assertEquals(4, p.getY(), 1e-9);
	}

	@Test public void loadAndScaleGivesNullForAnUnknownFormat() throws Exception
	{	File f = File.createTempFile("notes", ".txt");
		f.deleteOnExit();
		Files.writeString(f.toPath(), "no image");
		// A .txt file gives null, not an exception.
		assertNull(ImageProc.loadAndScale(f.getPath(), 10, 10));
	}
}
