/*
 * Implements Icon by filling a rectangle at the offset Swing passes in, reporting the same fixed
 * width and height it paints.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A w by h swatch of one colour.
 */
class ColorIcon implements Icon
{	private int w, h;
	private Color c;

	ColorIcon(int w, int h, Color c)
	{	this.w = w;
		this.h = h;
		this.c = c;
	}
	public void paintIcon(Component comp, Graphics g, int x, int y)
	{	g.setColor(c);
		// The caller's x and y place the swatch.
		g.fillRect(x, y, w, h);
	}
	public int getIconWidth()
	{	return w;
	}
	public int getIconHeight()
	{	return h;
	}
}
