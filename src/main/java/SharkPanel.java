/*
 * Shows a photo in a scrollable panel, lets the user click anchor points along the subject's
 * middle line, and passes the image and points to a native routine that straightens the image
 * along that curve. Mouse, wheel and resize listeners feed the same flow. Each click adds a point
 * in image coordinates, the state field moves through NO_IMAGE, ANNOTATION, ANNOTATION3,
 * FINALCURVE and STRAIGHT, and setState enables the matching toolbar controls through I3S. Zoom,
 * offsets and scale are recomputed together in calcDisplayFactor, and clicks and painting both
 * rely on that result. A straightened image is held in imToWrite until it is saved as a JPEG or
 * rejected.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JViewport;

/**
 * The wheel and the zoom buttons multiply or divide the zoom by this constant, so one step in
 * followed by one step out gives back the same zoom.
 */
class SharkPanel extends JPanel
{	static final double WHEEL_ZOOM_STEPSIZE = 1.122462048309373;

	/**
	 * The panel's states, stored in state and handled by setState; checkForDataLoss treats only
	 * the first two as safe to discard.
	 */
	static final int NO_IMAGE     = 0;
	static final int ANNOTATION   = 1;
	static final int ANNOTATION3  = 2;
	static final int FINALCURVE   = 3;
	static final int STRAIGHT     = 4;

	private boolean warnMouseDrag = true; // warn users who drag the mouse while clicking
	/**
	 * Points are stored in original image coordinates, so the curve stays valid across zoom
	 * changes.
	 */
	private Shape shape = null;
	private int xOffset, yOffset;
	/**
	 * Image point that calcDisplayFactor scrolls to the centre of the viewport; updateImage sets
	 * it to the image centre and each click moves it.
	 */
	private int lastClickX = -1, lastClickY = -1;
	private double factor;              // scale from image pixels to display pixels
	private double zoom        = -1;    // -1 means: fit the image to the view
	private int displayWidth = -1, displayHeight = -1;  // width/height of displayed panel/image
	/**
	 * While true, paintComponent draws nothing; calcDisplayFactor sets it around its viewport
	 * scroll.
	 */
	private boolean ignorePaint = false;
	private int state = NO_IMAGE;
	private Image img, orgIm; // the displayed and original image
	private BufferedImage imToWrite=null;
	private String filename;
	private int dist = 100;  // corridor size, shown as area along curve

	/**
	 * The native straightening routine is needed for the panel to work, so the class exits the
	 * application if the library cannot be loaded.
	 */
	static
	{	try
		{	System.loadLibrary("I3SStraighten");
		}
		catch(java.lang.UnsatisfiedLinkError e)
		{	JOptionPane.showMessageDialog(I3S.frame, "Could not load library I3SStraighten.dll.");
			System.exit(0);
		}
	}
	/**
	 * On success the code reads the straightened pixels back from pixels and the new width and
	 * height from dims[0] and dims[1]; a return of 0 is treated as failure.
	 */
	public native int resample(int[] pixels, int width, int height, int[] x,int [] y,
	                              int size, int corrsize, int dims[]);

/**
 * Construct area for displaying images.
 */
public SharkPanel(String filename)
{	img = null;
	orgIm = null;
	shape = new Shape();
	warnMouseDrag = I3S_Prefs.getWarnMouseDrag();

	this.addMouseListener(new MouseClickListener());
	this.addMouseMotionListener(new MouseMotionListener());
	this.addMouseWheelListener(new MyMouseWheelListener());
	this.addComponentListener(new ResizeListener());
	setState(NO_IMAGE);
}
	/**
	 * Set dialog status.
	 *
	 * @param flag = false means do not give warning messages.
	 */
	public void setWarnMouseDrag(boolean flag)
	{	warnMouseDrag = flag;
	}
/**
 * Drops both images and the file name; the preferred size is set to the last viewport size so the
 * scroll pane shows the background without scrollbars.
 */
public void close()
{	img  = orgIm = null;
	filename = null;
	I3S.setTitle(null);
	setState(NO_IMAGE);
	setPreferredSize(new Dimension(displayWidth, displayHeight));
	revalidate();
	repaint();
}
/**
 * States other than STRAIGHT clear imToWrite, so writeImage cannot save a stale result after the
 * user goes back to annotating.
 */
public void setState(int state)
{	this.state = state;
	switch(this.state)
	{case NO_IMAGE:
	 	imToWrite = null;
		I3S.enableSlider(false);
		I3S.enableSave(false);
		I3S.enableReject(false);
		I3S.enableFinalize(false);
		I3S.enableStraighten(false);
		I3S.setMessage("Open an image first.");
		break;
	case ANNOTATION:
	 	imToWrite = null;
		I3S.enableSlider(false);
		I3S.enableSave(false);
		I3S.enableReject(false);
		I3S.enableFinalize(false);
		I3S.enableStraighten(false);
		I3S.setMessage("Click anchor points on the middle line of your subject from left to right.");
		break;
	case ANNOTATION3:
	 	imToWrite = null;
		I3S.enableSlider(false);
		I3S.enableSave(false);
		I3S.enableReject(false);
		I3S.enableFinalize(true);
		I3S.enableStraighten(false);
		I3S.setMessage("Click anchor points until the end and click on the green " +
			           "'Finalize' button when ready.");
		break;
	case FINALCURVE:
	 	imToWrite = null;
		I3S.enableSlider(true);
		I3S.enableSave(false);
		I3S.enableReject(false);
		I3S.enableFinalize(false);
		I3S.enableStraighten(true);
		I3S.setMessage("Move the slider to cover the identification area. Click on 'Straighten' next.");
		break;
	case STRAIGHT:
		I3S.enableSlider(false);
		I3S.enableSave(true);
		I3S.enableReject(true);
		I3S.enableFinalize(false);
		I3S.enableStraighten(false);
		I3S.setMessage("Save if OK. Otherwise click 'Reject'.");
		break;
	}
}
/**
 * Open image in a file.
 *
 * @param filename of the image to open.
 * @return false if some error occured.
 */
public boolean updateImage(String filename, StringBuffer buf)
{	if(!(new File(filename)).exists())
	{	buf.append("File "+filename+" does not exist");
		return false;
	}
	this.filename = filename;
	ImageIcon icon = new ImageIcon(this.filename);
	img = icon.getImage();
	orgIm = img;
	shape = new Shape();
	lastClickX = img.getWidth(this)/2;
	lastClickY = img.getHeight(this)/2;
	zoom = -1;
	calcDisplayFactor();
	repaint();
	I3S.setTitle(this.filename);
	setState(ANNOTATION);
	return true;
}
	/**
	 * Straightens image according to current settings.
	 * @return false if failed.
	 */
	public boolean straightenImage()
	{	if(!imageOk() || !shape.isFinal()) return false;
		int w = img.getWidth(this);
		int h = img.getHeight(this);
		int[] pix = ImageProc.imageToArray(img,0,0,w,h);
		int[] x  = new int[shape.size()];
		int[] y  = new int[shape.size()];
		int[] dims = new int[2];
		for(int i=0; i<shape.size(); i++)
		{	x[i] = (int) shape.get(i).getX();
			y[i] = (int) shape.get(i).getY();
		}
		if(resample(pix,w,h,x,y,shape.size(),dist, dims)==0)
		{	JOptionPane.showMessageDialog(I3S.frame, "Straightening failed because the "+
					"curve resulted in a very large image.\n"+
					"Most likely you did not annotate a realistic curve. "+
					"If you did, please contact the I3S-team.");
			// On failure the curve's final state is removed and the state returns to ANNOTATION3,
			// so the user can adjust the points and finalize again.
			shape.removeCurve();
			setState(ANNOTATION3);
			return false;
		}
		// STRAIGHT is the one state that keeps imToWrite, so it is set before imToWrite is filled.
		setState(STRAIGHT);

		imToWrite = ImageProc.imageFromArrayRGB(pix, dims[0], dims[1]);
		img = Toolkit.getDefaultToolkit().createImage(imToWrite.getSource());
		zoom = -1;
		calcDisplayFactor();
		repaint();
		return true;
	}

	/**
	 * Write straightened image.
	 *
	 * Writes the image as fileBase + _str.jpg
	 */
	public void writeImage()
	{	if(state != STRAIGHT || imToWrite == null)
		{	JOptionPane.showMessageDialog(I3S.frame, "Please straighten an image first.");
			return;
		}
		// Takes the first JPEG writer found and sets explicit compression at full quality.
		ImageWriter iw = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam iwp = iw.getDefaultWriteParam();
        iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        iwp.setCompressionQuality(1.0f);   // 1 = best quality, 0 = lowest
        File f = new File(Utils.getBase(filename) + "_str.jpg");
		try(FileImageOutputStream out = new FileImageOutputStream(f))
		{	iw.setOutput(out);
        	iw.write(null, new IIOImage(imToWrite, null, null), iwp);
		}
		catch(Exception e)
		{	JOptionPane.showMessageDialog(I3S.frame, "Error while writing straightened image: "+
											Utils.getBase(filename) + "_str.jpg");
		}
		iw.dispose();
		// Runs whether or not the write succeeded and returns the panel to NO_IMAGE.
		close();
	}
public void finalizeCurve()
{	if(shape.size() < 3) return;
	shape.smooth(1.0);
	setState(FINALCURVE);
	repaint();
}
/**
 * Reject image.
 */
public void rejectImage()
{	shape.removeCurve();
	setState(ANNOTATION3);
	// Goes back from the straightened result to the original photo, which the stored points belong
	// to.
	img = orgIm;
	zoom = -1;
	calcDisplayFactor();
	repaint();
}
public void setDistance(int n)
{	dist = 50 + (int)Math.pow(n, 1.3);
	repaint();
}
/**
 * Checks whether an action, such as pressing the Open toolbar button, can proceed
 * without losing a finalized curve or straightened image.
 */
public boolean checkForDataLoss()
{	if(state == NO_IMAGE)                 return true;
	if(state == ANNOTATION)               return true;
	return false;
}

public boolean imageOk()
{	if(img == null) return false;
	return true;
}

/**
 * Class to handle mouse dragging.
 */
private class MouseMotionListener extends MouseMotionAdapter
{public void mouseDragged(MouseEvent e)
 {	if(!imageOk()) return;
	if(!warnMouseDrag) return;
	Object[] options = { "Yes", "Not in this session", "Never again" };
	int n = JOptionPane.showOptionDialog(null,
					"Please do not drag the mouse when clicking.\n"+
					"Do you want to get this message the next time?",
					"Warning",
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					options,
					options[0]);
	// Both "Not in this session" (1) and "Never again" (2) stop the warnings now; only 2 saves the
	// choice. Closing the dialog returns -1 and keeps them on.
	if(n > 0) warnMouseDrag = false;
	if(n == 2)
	{	I3S_Prefs.putWarnMouseDrag(false);
		JOptionPane.showMessageDialog(I3S.frame,
				"You can reverse this decision via the Tools->Options menu.");
	}
 }
}

private class MouseClickListener extends MouseAdapter
{public void mousePressed (MouseEvent e) {}
 public void mouseReleased(MouseEvent e) {}

 public void mouseClicked(MouseEvent e)
 {	if(!imageOk()) return;
 	// Any button other than the left one undoes a step. After straightening it goes back to the
 	// original photo; on a final curve it removes the final state; otherwise it drops the last
 	// point and recomputes the state from the point count.
 	if(e.getButton()!=MouseEvent.BUTTON1)
 	{	if(shape.isFinal())
 		{	if(state == STRAIGHT) rejectImage();	// back to the photo that the points belong to
 			else
 			{	shape.removeCurve();
 				setState(ANNOTATION3);
 			}
 		}
 		else
 		{	shape.removeLast();
			if(shape.size() > 2)
				setState(ANNOTATION3);
			else
				setState(ANNOTATION);
		}
 		repaint();
 		return;
 	}
	// add another point if curve is not yet finalized
	if(shape.isFinal()) return;
	// Turns a display position into image pixels, e.g. a click at x=405 with xOffset 5 and factor
	// 0.8 gives image x 500.
	int xa = (int) ((e.getX()-xOffset)/factor);
	int ya = (int) ((e.getY()-yOffset)/factor);
	shape.add(new Point2D(xa,ya),true);
	if(shape.size() > 2)
		setState(ANNOTATION3);
	else
		setState(ANNOTATION);
	lastClickX = xa;
	lastClickY = ya;
	repaint();
 }
}

private class MyMouseWheelListener implements MouseWheelListener
{public void mouseWheelMoved(MouseWheelEvent e)
 {	if(e.getWheelRotation()>0)  setZoom(WHEEL_ZOOM_STEPSIZE);
 	else if(e.getWheelRotation()<0) setZoom(1/WHEEL_ZOOM_STEPSIZE);
 }
}
/**
 * Class to interact with resizing of the panel.
 */
private class ResizeListener extends ComponentAdapter
{public void componentResized(ComponentEvent e)
 {	calcDisplayFactor();
	repaint();
 }
}

public void paintComponent(Graphics g)
{	if(ignorePaint) return;

	super.paintComponent(g);
	Graphics2D g2 = (Graphics2D) g;
	if(!imageOk())
	{	ImageIcon imi = new ImageIcon(getClass().getResource("images/i3ssbg1920x1080.jpg"));
		int w = getWidth();
		int h = getHeight();
		g2.drawImage(imi.getImage(),
			0, 0, w, h,
			(1920-w)/2, (1080-h)/2, (1920+w)/2, (1080+h)/2,
			Color.white, this);
		return;
	}
	g2.drawImage(img,
		xOffset, yOffset,
		(int)(img.getWidth(this)*factor),
		(int)(img.getHeight(this)*factor),
		Color.white, this);
	// The curve is hidden on the straightened image, because its points belong to the original
	// photo.
	if(state != STRAIGHT) shape.paint(g2, factor, xOffset, yOffset, dist);
}
/**
 * Multiply the current zoom by the given factor.
 */
public void setZoom(double factor)
{	if(!imageOk()) return;
	adaptZoom(zoom*factor);
	calcDisplayFactor();
	repaint();
}
private void adaptZoom(double newZoom)
{	zoom = newZoom;
	I3S.setZoomPercentage(zoom);
}
/**
 * Calculate actual display factor from zoom.
 */
private void calcDisplayFactor()
{	if(!imageOk()) return;
	// get the size of the current displayed area
	JViewport vp = I3S.pane.getViewport();
	Dimension size = vp.getExtentSize();
	displayWidth  = (int)size.getWidth();
	displayHeight = (int)size.getHeight();

	double w = img.getWidth (this);
	double h = img.getHeight(this);

	// see if the current area has image aspect
	if(w/h < (double)displayWidth/displayHeight)
	{	factor = displayHeight/h;
		xOffset = (int)((displayWidth-factor*w)/2);
		yOffset = 5;
	}
	else
	{	// reverse
		factor = displayWidth/w;
		xOffset = 5;
		yOffset = (int)((displayHeight-factor*h)/2);
	}
	// -1 means no zoom has been chosen, so the fitted scale is taken as the zoom.
	if(zoom == -1) adaptZoom(factor);
	// restrict zoom:
	// 9.99 = maxZoom, 0.6*factor = minZoom
	if(zoom < factor*0.6) adaptZoom(factor*0.6);
	if(zoom > 9.99)        adaptZoom(9.99);
	if(zoom > 0)
	{	factor = zoom;
		xOffset = (int)((displayWidth -factor*w)/2);
		// When the scaled image is larger than the view, centring would give a negative offset; a
		// 5 pixel margin is used instead.
		if(xOffset<0) xOffset = 5;
		yOffset = (int)((displayHeight-factor*h)/2);
		if(yOffset<0) yOffset = 5;
	}
	int newWidth  = (int)(w*factor+xOffset+5);
	int newHeight = (int)(h*factor+yOffset+5);
	setPreferredSize(new Dimension(newWidth,newHeight));

	// The preferred size changes the viewport's extent, so the size is read again after revalidate
	// before scrolling.
	revalidate();

	// reset view port status in order not to undo zooming
	Dimension dim = vp.getExtentSize(); 
	displayWidth  = (int)dim.getWidth();
	displayHeight = (int)dim.getHeight();
	// Scrolls so the last clicked image point sits in the middle of the view, clamped so the
	// position never goes negative.
	int x = (int)(lastClickX*factor+xOffset)-displayWidth/2;
	int y = (int)(lastClickY*factor+yOffset)-displayHeight/2;
	if(x < 0) x = 0;
	if(y < 0) y = 0;
	ignorePaint = true;
	vp.setViewPosition(new Point(x,y));
	ignorePaint = false;
}
} // end of SharkPanel
