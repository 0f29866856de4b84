import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

/**
 * This class contains just static methods for the following operations:
 * <ul><li>Transposing Image to integer array (ImageToArray)</li>
 * <li>Constructing BufferedImage out of integer array (ImageFromArray)</li>
 * <li>Converting RGB colour image to a gray image (ColorToGray)</li>
 * <li>Scaling images (scale, and loadAndScale)</li>
 * <li>Producing compatible images (getCompatibleImage)</li>
 * </ul>
 */
public class ImageProc {

    // Conversion types
    public static final int RGBtoRed = 0;
    public static final int RGBtoGreen = 1;
    public static final int RGBtoBlue = 2;
    public static final int RGBtoGray = 3;
    public static final int RGBtoGreenBlue = 4;
    public static final int RGBtoHue = 5;
    public static final int RGBtoSat = 6;
    public static final int RGBtoMax = 7;
    public static final int RGBtoCb = 8;
    public static final int RGBtoCr = 9;
    public static final int RGBtoCg = 10;

    /**
     * Copies a width x height region starting at (offsetX, offsetY) into a new row-major array in
     * default ARGB form, so pixel (i, j) of the region lands at j * width + i. Returns null if the
     * wait is interrupted or the grab aborts or errors.
     */
    public static int[] imageToArray(Image image, int offsetX, int offsetY,
	    int width, int height) {
	final int[] pixels = new int[width * height];
	// Fill the array
	final PixelGrabber grabber = new PixelGrabber(image, offsetX, offsetY,
		width, height, pixels, 0, width);
	try {
	    grabber.grabPixels();
	} catch (final InterruptedException e) {
	    System.err.println("interrupted while grabbing the pixels!");
	    return null;
	}
	// ABORT is also set when the fetch fails with an error, so one test covers both cases.
	if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
	    System.err.println("image fetch aborted or errored");
	    return null;
	}
	return pixels;
    }

    /**
     * Same as the other overload, but fills the caller's array, which must hold at least width *
     * height ints. On failure it returns quietly, and the array may be only partly written.
     */
    public static void imageToArray(Image image, int offsetX, int offsetY,
	    int width, int height, int pixels[]) {
	// Fill the array
	final PixelGrabber grabber = new PixelGrabber(image, offsetX, offsetY,
		width, height, pixels, 0, width);
	try {
	    grabber.grabPixels();
	} catch (final InterruptedException e) {
	    System.err.println("interrupted while grabbing the pixels!");
	    return;
	}
	if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
	    System.err.println("image fetch aborted or errored");
	    return;
	}
    }

    // -----------------------------------------------------------------
    /** Constructs BufferedImage out of integer array*/
    public static BufferedImage imageFromArray(int[] data, int width, int height) {
	// data must hold width * height ints in row-major order with stride width. TYPE_INT_ARGB keeps
	// each pixel's alpha byte.
	final BufferedImage img = new BufferedImage(width, height,
		BufferedImage.TYPE_INT_ARGB);
	img.setRGB(0, 0, width, height, data, 0, width);
	return img;
    }

    // -----------------------------------------------------------------
    public static BufferedImage imageFromArrayRGB(int[] data, int width,
	    int height) {
	// TYPE_INT_RGB drops the alpha byte, so every pixel comes out opaque.
	final BufferedImage img = new BufferedImage(width, height,
		BufferedImage.TYPE_INT_RGB);
	img.setRGB(0, 0, width, height, data, 0, width);
	return img;
    }

    // -----------------------------------------------------------------
    /**
     * Conversion from color (int RGB) to gray (byte), using different methods
     */
    public static byte[] colorToGray(int[] data, int width, int height,
	    int convType) {

	final byte[] bdata = new byte[width * height];
	int c, r, g, b;

	for (int k = 0; k < width * height; k++) // every pixel
	{
	    c = data[k];
	    r = (c >> 16) & 0xff; // red
	    g = (c >> 8) & 0xff; // green
	    b = (c) & 0xff; // blue

	    double sat, hue;
	    double mx, mn;
	    switch (convType) {
	    // get red
	    case RGBtoRed:
		bdata[k] = (byte) r;
		break;
	    // get green from color
	    case RGBtoGreen:
		bdata[k] = (byte) g;
		break;
	    // get blue from color
	    case RGBtoBlue:
		bdata[k] = (byte) b;
		break;

	    // get gray from color
	    case RGBtoGray:
		// Rounded mean, e.g. r=10, g=20, b=31 gives 61/3 = 20.33, plus 0.5, so 20.
		bdata[k] = (byte) (0.5 + (r + g + b) / 3.0d);
		break;

	    // get (g+b)/2 from color
	    case RGBtoGreenBlue:
		bdata[k] = (byte) (0.5 * (float) g + 0.5 * (float) b + 0.5);
		break;

	    // get Hue from color
	    case RGBtoHue:
		{
		    final double[] c2 = new double[3];
		    c2[0] = r / 255.0;
		    c2[1] = g / 255.0;
		    c2[2] = b / 255.0;

		    mx = Math.max(c2[0], Math.max(c2[1], c2[2]));
		    mn = Math.min(c2[0], Math.min(c2[1], c2[2]));
		    // A gray pixel has no hue and is stored as 0.
		    if (mx == mn) {
			bdata[k] = 0;
			break;
		    }
		    if (mx == c2[0]) {
			hue = 0 + 60 * (c2[1] - c2[2]) / (mx - mn);
		    } else if (mx == c2[1]) {
			hue = 120 + 60 * (c2[2] - c2[0]) / (mx - mn);
		    } else {
			hue = 240 + 60 * (c2[0] - c2[1]) / (mx - mn);
		    }
		    if (hue < 0) {
			hue += 360;
		    }
		    // [0-180]
		    bdata[k] = (byte) (hue / 2.0 + 0.5);
		}
		break;

	    // get Saturation from color
	    case RGBtoSat:
		mx = Math.max(r, Math.max(g, b));
		mn = Math.min(r, Math.min(g, b));
		if (mx == 0) {
		    sat = 0;
		} else {
		    // sat is in 0..1, e.g. max 200 and min 50 give 0.75. That scales to 191, which is
		    // stored as byte -65.
		    sat = (mx - mn) / mx;
		}
		bdata[k] = (byte) (sat * 255.0 + 0.5);
		break;

	    // get max from color
	    case RGBtoMax:
		bdata[k] = (byte) Math.max(r, Math.max(g, b));
		break;

	    // get Cb from color
	    case RGBtoCb:
		// Results stay within about 16..240, so the cast never wraps past 255.
		bdata[k] = (byte) (128 - 0.148 * r - 0.291 * g + 0.439 * b + 0.5);
		break;
	    // get Cr from color
	    case RGBtoCr:
		bdata[k] = (byte) (128 + 0.439 * r - 0.368 * g - 0.071 * b + 0.5);
		break;
	    // get Cg from color
	    case RGBtoCg:
		bdata[k] = (byte) (128 - 0.368 * r + 0.439 * g - 0.071 * b + 0.5);
		break;

	    };
	}
	return bdata;
    } // end colorToGray

    // -----------------------------------------------------------------
    /**
     * Conversion from color RGB (int) to gray (byte) using a weighted sum
     */
    public static byte[] colorToGray(int[] data, int width, int height,
	    float fr, float fg, float fb) {

	final byte[] bdata = new byte[width * height];
	int c, r, g, b;

	// normalize color weights (it is important that fr+fg+fb=1)
	final float norm = fr + fg + fb;
	// Weights are scaled to sum to 1 so the result stays within 0..255. For example, 2, 1, 1
	// becomes 0.5, 0.25, 0.25.
	if (norm != 1) {
	    fr /= norm;
	    fg /= norm;
	    fb /= norm;
	}

	for (int k = 0; k < width * height; k++) // every pixel
	{
	    c = data[k];
	    r = (c >> 16) & 0xff; // red
	    g = (c >> 8) & 0xff; // green
	    b = (c) & 0xff; // blue

	    bdata[k] = (byte) (float) (fr * (float) r + fg * (float) g + fb
		    * (float) b + 0.5);
	}
	return bdata;
    } // end colorToGray

    // -----------------------------------------------------------------
    /**
     * Load and resize an image to fit into the given width and height. Return
     * null if something goes wrong.
     */

    public static BufferedImage loadAndScale(String filename, int maxWidth,
	    int maxHeight) {

	// open image
	BufferedImage im = null;
	try {
	    im = javax.imageio.ImageIO.read(new File(filename));
	} catch (final Exception e) {
	    // The user sees a dialog, the details go to stderr, and null is returned to the caller.
	    JOptionPane.showMessageDialog(I3S.frame, "Error while reading "
		    + filename);
	    System.err.println("ImageProc::loadAndScale: Error while reading "
		    + filename + "\n" + e.getMessage() + "\n" + e.getCause());
	    e.printStackTrace();
	    return null;
	}
	if (im == null) { // no installed reader knows the format
	    return null;
	}

	return scale(im, maxWidth, maxHeight);
    }

    // -----------------------------------------------------------------
    /**
     * Scale im into a new image that fits within maxWidth by maxHeight,
     * keeping its aspect ratio
     */
    static public BufferedImage scale(BufferedImage im, int maxWidth,
	    int maxHeight) {
	// choose appropiate scaling factor
	double scale = (double) maxWidth / im.getWidth();
	if (scale > (double) maxHeight / im.getHeight()) {
	    scale = (double) maxHeight / im.getHeight();
	}
	return scale(im, scale);
    }

    // -------------------------------------------------------------------
    /**
     * Scale im by the factor scale into a new image.
     */
    static public BufferedImage scale(BufferedImage im, double scale) {
	// Truncation can make a side too small, so both sides are raised to at least 2 pixels.
	int w = (int) (im.getWidth() * scale);
	int h = (int) (im.getHeight() * scale);
	// make image size at least 2x2 pixels
	if (w < 2) {
	    w = 2;
	}
	if (h < 2) {
	    h = 2;
	}

	// create scaled image
	final BufferedImage scaledImage = getCompatibleImage(w, h);

	final Graphics2D g = scaledImage.createGraphics();
	// The transform uses the final w and h, not scale, so the truncated or raised size is filled
	// exactly. For example, a width of 101 at 0.5 gives w=50 and an x factor of 50/101.
	g.drawRenderedImage(im, AffineTransform.getScaleInstance((double) w
		/ im.getWidth(), (double) h / im.getHeight()));
	g.dispose();

	return scaledImage;
    }

    // ----------------------------------------------------------------------------
    /**
     * Create a BufferedImage of the given width and height that is compatible
     * with the default configuration of the default screen device.
     */

    private static BufferedImage getCompatibleImage(int w, int h) {
	// Matching the screen's pixel format makes later drawing cheaper. This throws
	// HeadlessException when no screen is present.
	final GraphicsEnvironment env = GraphicsEnvironment
		.getLocalGraphicsEnvironment();
	final GraphicsDevice dev = env.getDefaultScreenDevice();
	return dev.getDefaultConfiguration().createCompatibleImage(w, h);
    }

} // end class ImageProc
