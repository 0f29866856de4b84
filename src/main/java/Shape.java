import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * The list itself holds the points the user marked; curve holds the sampled spline points that
 * smooth derives from them.
 */
class Shape extends ArrayList<Point2D>
{
	ArrayList<Point2D> curve = null;
	
	public Shape()
	{
		curve = new ArrayList<Point2D>();
	}

	/**
	 * Returns false when P repeats the last point or, with checking on, when the new segment
	 * crosses an earlier one; the list is then left as it was.
	 */
	public boolean add(Point2D P, boolean check_self_intersection)
	{
		if(this.size() == 0)
		{
			super.add(P);
			return true;
		}

		// Immediately return if P is same as last point added
		if(P.isEqual(this.get(this.size()-1)))
			return false;

		super.add(P);

		if(check_self_intersection && isSelfIntersecting())
		{
			JOptionPane.showMessageDialog(I3S.frame, "The curve cannot be self intersecting.");
			// Drop the point just appended so the shape stays free of crossings.
			this.remove(this.size()-1);

			return false;
		}
		else
		{
			return true;
		}
	}
	
	public void removeLast()
	{
		if(this.size() > 0)
		{
			this.remove(this.size()-1);
		}
	}
	
	public void paint(Graphics2D g, double magnification, int window_offset_x, int window_offset_y, int spreadwidth) 
	{
	    if(this.size() == 0)
	    	return;
		
        g.setColor(new Color(I3S_Prefs.getCenterRed(), I3S_Prefs.getCenterGreen(), I3S_Prefs.getCenterBlue()));
		g.setStroke(new BasicStroke(0.5f * I3S_Prefs.getLineWidth() + 1));

		int step = 100;
		// Two polygon vertices per sampled curve point, one on each side. Example: 250 curve
		// points give samples 0, 100 and 200, so polsize is 2*(1+248/100) = 6.
		int polsize = 2 * (1 + (curve.size() - 2) / step);
		int x1[] = new int[polsize];
		int y1[] = new int[polsize];
		
		int pos = 0;
		// -1 marks that no earlier sample exists, so the first pass draws no centre segment.
		double colddxi = -1;
		double colddyi = -1;
		
        for(int i = 0; i < curve.size()-1 ; i += step)
        {
        	double distx = (curve.get(i+1).getX()-curve.get(i).getX());
        	double disty = (curve.get(i+1).getY()-curve.get(i).getY());
        	
        	double dist = Math.sqrt(distx*distx+disty*disty);
        	
        	double xdir  = distx/dist;
        	double ydir  = disty/dist;

			// Offset along the normal (-ydir, xdir) by spreadwidth in image units, before
			// magnifying.
			double xi_l = (curve.get(i).getX() - ydir*spreadwidth)*magnification;
			double yi_l = (curve.get(i).getY() + xdir*spreadwidth)*magnification;

			if(colddxi != -1)
			{
				g.draw(new Line2D.Double(curve.get(i).getX()*magnification+window_offset_x, curve.get(i).getY()*magnification+window_offset_y, colddxi*magnification+window_offset_x, colddyi*magnification+window_offset_y));
			}
			
			colddxi = curve.get(i).getX();
			colddyi = curve.get(i).getY();
			x1[pos] = (int)xi_l + window_offset_x;
			y1[pos] = (int)yi_l + window_offset_y;
			
			pos++;
			
			double xi_r = (curve.get(i).getX() + ydir*spreadwidth)*magnification;
			double yi_r = (curve.get(i).getY() - xdir*spreadwidth)*magnification;
			
			// Left vertices fill from the front and right ones from the back (indices 5, 4, 3 for
			// polsize 6), so the polygon runs down one side and returns along the other.
			x1[polsize-pos] = (int)xi_r + window_offset_x;
			y1[polsize-pos] = (int)yi_r + window_offset_y;
        }
        
        // Draw the control points as small circles
        g.setColor(new Color(I3S_Prefs.getControlRed(), I3S_Prefs.getControlGreen(), I3S_Prefs.getControlBlue()));
        for (int i = 0; i < this.size(); i++)
        {
            g.drawOval((int)(this.get(i).getX() * magnification) + window_offset_x - 3, (int)(this.get(i).getY() * magnification) + window_offset_y - 3, 7, 7);

            if (i < this.size()-1)
            {
            	if(curve.size()==0) // In case of lines no curve will be drawn, it has to be done here
	                g.draw(new Line2D.Double(this.get(i).getX()*magnification+ window_offset_x, this.get(i).getY() * magnification + window_offset_y, this.get(i + 1).getX() * magnification + window_offset_x, this.get(i + 1).getY() * magnification + window_offset_y));
            }
        }
        
        if(x1.length == 0)
        	return;
        
        // Preference colours are 0 to 255; alpha 0.25 keeps the image visible under the band.
        g.setPaint(new Color(I3S_Prefs.getOverlayRed()/255.0f, I3S_Prefs.getOverlayGreen()/255.0f, I3S_Prefs.getOverlayBlue()/255.0f, 0.25f));
        g.fillPolygon(x1,y1,x1.length);
	}
	
	public void smooth(double smoothness)
	{
		if(this.size() < 2)
			return;

		// With just 2 points marked by the user the curve will fit a straight line between the marked points.

		int numberOfFunctions = 4;

	// A B-Spline needs control points that are not marked by the user
	// Therefore define 2 extra points just outside the marked curve
		// Continue the trend of the line for the first extra point
		double distx = this.get(0).getX() - this.get(1).getX();
		double disty = this.get(0).getY() - this.get(1).getY();
		double multi = 1000;
		// Phantom point continuing the first segment 1000 times outward; for (0,0),(1,0) it lands
		// at (-1000,0). It gives the first real segment a neighbour for calcControl and is removed
		// at the end.
		this.add(0, new Point2D(this.get(0).getX()+multi*distx, this.get(0).getY()+multi*disty));
		// Index 0 now holds the phantom, but the tail is unchanged, so these still read the last
		// two user points.
		distx = this.get(this.size()-1).getX() - this.get(this.size()-2).getX();
		disty = this.get(this.size()-1).getY() - this.get(this.size()-2).getY();
		this.add(new Point2D(this.get(this.size()-1).getX()+multi*distx, this.get(this.size()-1).getY()+multi*disty));

		double x0,y0,x1,y1;
		double x0x,y0x,x1x,y1x;
		double xt,yt;
		double GSA, GSB, GSC, GSD;
		double dist;
		double ax,ay,bx,by,cx,cy;
		int num;
		double x_dot,y_dot;
		double xx_dot,yy_dot;
		double xxx_dot, yyy_dot;
		double h;
		double h2;
		double h3;
		double h3x3;
		double h2x3;
		double h2x6;
		double h3x6;

		// Calculate for each control value its control point
		ArrayList<Point2D> control = new ArrayList<Point2D>();
		calcControl(control, smoothness);

		// Calc the B-Spline curve
		curve.clear();
		// Runs only over segments between user points; the phantoms at both ends serve only as
		// neighbours.
		for (int i = 1; i < this.size()-2; i++)
		{
			x0 = this.get(i).getX();
			y0 = this.get(i).getY();
			x0x = control.get(2*(i-1)).getX();
			y0x = control.get(2*(i-1)).getY();

			x1x = control.get(2*(i-1)+1).getX();
			y1x = control.get(2*(i-1)+1).getY();
			x1 = this.get(i+1).getX();
			y1 = this.get(i+1).getY();

			ax = x0x - x0;
			ay = y0x - y0;
			bx = x1x - x0x;
			by = y1x - y0x;
			cx = x1 - x1x;
			cy = y1 - y1x;

			// Determine the number of steps to be taken between the two marked points
			dist = Math.sqrt((x1-x0)*(x1-x0)+(y1-y0)*(y1-y0)); // distance
			// About 40 samples per unit of distance; a segment shorter than 1/40 gets none.
			num = (int)(dist * 40.0);

			h = 1.0/(num + 1);
			h2 = h*h;
			h3 = h*h*h;
			h3x3 = 3*h;
			h2x3 = 3*h2;
			h2x6 = 2*h2x3;
			h3x6 = 6*h3;

			// Power form of the cubic Bezier with ends x0, x1 and control points x0x, x1x.
			GSA = x0-2*x0x+x1x; // x^2 coefficient 
			GSB = y0-2*y0x+y1x; // y^2 coefficient 
			GSC = (x0x-x1x)*3-x0+x1; // x^3 coefficient 
			GSD = (y0x-y1x)*3-y0+y1; // y^3 coefficient 

			xt = x0;
			yt = y0;
			// Forward differences for step h, so each pass advances t by h with additions only. t
			// runs from h to num/(num+1), so neither end point is emitted here.
			x_dot = h3x3*(x0x - x0) + h2x3*GSA + h3*GSC; // first derivative
			y_dot = h3x3*(y0x - y0) + h2x3*GSB + h3*GSD; // first derivative
			xx_dot = h2x6*GSA + h3x6*GSC; // second derivative
			yy_dot = h2x6*GSB + h3x6*GSD; // second derivative
			xxx_dot = h3x6*GSC; // third derivative
			yyy_dot = h3x6*GSD; // third derivative

			for (int k = 0; k < num; k++)
			{
				xt += x_dot;
				yt += y_dot;
				x_dot += xx_dot;
				y_dot += yy_dot;
				xx_dot += xxx_dot;
				yy_dot += yyy_dot;
				curve.add(new Point2D(xt, yt));
			}

			// The last point should not be part of the spline since it will be set as a marked point later
			// The exception is the last interior point. It should be included
			if(i == this.size()-3)
			{
				curve.add(new Point2D(x1, y1));
			}
		}

		// Remove the 2 extra points that where placed just outside the curve
		this.remove(0);
		this.remove(this.size()-1);
	}

	/**
	 * Adds two control points per segment i..i+1, using neighbours i-1 and i+2, in the order
	 * smooth reads them at 2*(i-1) and 2*(i-1)+1.
	 */
	private void calcControl(ArrayList<Point2D> control, double smooth)
	{
		double x0, y0, x1, y1, x2, y2, x3, y3;
		double m01_x, m01_y;
		double m12_x, m12_y;
		double m23_x, m23_y;
		double d012, d123, d234;
		double e1x, e1y, e2x, e2y;
		double m01_m12_x, m01_m12_y;
		double m12_m23_x, m12_m23_y;
		double Cntl1_x, Cntl1_y;
		double Cntl2_x, Cntl2_y;

		for (int i = 1; i < this.size()-2; i++)
		{
			x0 = this.get(i-1).getX();
			y0 = this.get(i-1).getY();
			x1 = this.get(i).getX();
			y1 = this.get(i).getY();
			x2 = this.get(i+1).getX();
			y2 = this.get(i+1).getY();
			x3 = this.get(i+2).getX();
			y3 = this.get(i+2).getY();

			m01_x = (x0+x1)/2.0;
			m01_y = (y0+y1)/2.0;
			m12_x = (x1+x2)/2.0;
			m12_y = (y1+y2)/2.0;
			m23_x = (x2+x3)/2.0;
			m23_y = (y2+y3)/2.0;

			d012 = Math.sqrt((x1-x0)*(x1-x0) + (y1-y0)*(y1-y0)); // distance
			d123 = Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1)); // distance
			d234 = Math.sqrt((x3-x2)*(x3-x2) + (y3-y2)*(y3-y2)); // distance

			// Split point between the two midpoints, in the ratio of the neighbouring segment
			// lengths.
			e1x = d012 / (d012+d123);
			e1y = d012 / (d012+d123);
			e2x = d123 / (d123+d234);
			e2y = d123 / (d123+d234);

			m01_m12_x = m01_x+(m12_x-m01_x)*e1x;
			m01_m12_y = m01_y+(m12_y-m01_y)*e1y;
			m12_m23_x = m12_x+(m23_x-m12_x)*e2x;
			m12_m23_y = m12_y+(m23_y-m12_y)*e2y;

			// With smooth 0 this reduces to x1, giving straight segments; larger values pull the
			// control point toward the shifted midpoint m12.
			Cntl1_x = m01_m12_x+(m12_x-m01_m12_x)*smooth + x1 - m01_m12_x;
			Cntl1_y = m01_m12_y+(m12_y-m01_m12_y)*smooth + y1 - m01_m12_y;
			Cntl2_x = m12_m23_x+(m12_x-m12_m23_x)*smooth + x2 - m12_m23_x;
			Cntl2_y = m12_m23_y+(m12_y-m12_m23_y)*smooth + y2 - m12_m23_y;

			control.add(new Point2D(Cntl1_x, Cntl1_y));
			control.add(new Point2D(Cntl2_x, Cntl2_y));
		}
	}
	
	private boolean isSelfIntersecting()
	{		
		if(this.size() < 3)
			return false;
		
// Check only the last segment of the line
// That one is new and all others were already fine
		ArrayList<L2D> linePiece = new ArrayList<L2D>();
		for(int i = 0; i < this.size()-1; i++)
		{
			linePiece.add(new L2D(this.get(i), this.get(i+1)));
		}
		Point2D intersection = new Point2D();
		// Only the newest segment is tested, since every earlier one was checked when it was
		// added. The last piece itself is excluded.
		for(int i = 0; i < linePiece.size()-1; i++)
		{
			if(linePiece.get(i).intersectLinePieces(linePiece.get(linePiece.size()-1), intersection))
			{
				// Intersection with last point is always true, but unavoidable because of the algorithm
				// Compare the new intersection point with last point.
				// If they are similar then it is not a crossing line.
				
				if(!intersection.isEqual(this.get(this.size()-2)))
					return true;
			}
		}

		return false;
	}
	
	/**
	 * True once smooth has produced samples; removeCurve resets it.
	 */
	public boolean isFinal()
	{
		if(curve.size() > 0)
			return true;
		else
			return false;
	}
	
	public void removeCurve()
	{
		curve.clear();
	}

}
