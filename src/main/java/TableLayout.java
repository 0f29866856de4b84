import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the children out row by row in a fixed number of columns. Each column is as wide as its
 * widest child and each row as high as its tallest; align "C" centres a child in its cell and "W"
 * puts it at the cell's left.
 */
class TableLayout implements LayoutManager
{	private int columns, hgap, vgap;
	private String align;

	TableLayout(int columns, String align, int hgap, int vgap)
	{	this.columns = columns;
		this.align = align;
		this.hgap = hgap;
		this.vgap = vgap;
	}
	public void addLayoutComponent(String name, Component comp) {}
	public void removeLayoutComponent(Component comp) {}

	/**
	 * Fills widths and heights from the children's preferred sizes.
	 */
	private void measure(Container parent, int[] widths, int[] heights)
	{	Component[] comp = parent.getComponents();
		for(int i = 0; i < comp.length; i++)
		{	Dimension d = comp[i].getPreferredSize();
			widths[i%columns]  = Math.max(widths[i%columns], d.width);
			heights[i/columns] = Math.max(heights[i/columns], d.height);
		}
	}
	public Dimension preferredLayoutSize(Container parent)
	{	int[] widths  = new int[columns];
		int[] heights = new int[(parent.getComponentCount()+columns-1)/columns];
		measure(parent, widths, heights);
		Insets in = parent.getInsets();
		int w = in.left + in.right + hgap*(widths.length-1);
		int h = in.top + in.bottom + vgap*Math.max(heights.length-1, 0);
		for(int x : widths)  w += x;
		for(int y : heights) h += y;
		return new Dimension(w, h);
	}
	public Dimension minimumLayoutSize(Container parent)
	{	return preferredLayoutSize(parent);
	}
	public void layoutContainer(Container parent)
	{	int[] widths  = new int[columns];
		int[] heights = new int[(parent.getComponentCount()+columns-1)/columns];
		measure(parent, widths, heights);
		Insets in = parent.getInsets();
		Component[] comp = parent.getComponents();
		int x = in.left, y = in.top;
		for(int i = 0; i < comp.length; i++)
		{	int col = i%columns, row = i/columns;
			Dimension d = comp[i].getPreferredSize();
			int left = "C".equals(align) ? (widths[col]-d.width)/2 : 0;
			comp[i].setBounds(x+left, y+(heights[row]-d.height)/2, d.width, d.height);
			x += widths[col] + hgap;
			if(col == columns-1)
			{	x = in.left;
				y += heights[row] + vgap;
			}
		}
	}
}
