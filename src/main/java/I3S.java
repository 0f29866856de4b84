import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Start class: builds the main window, and hands the panel's calls on to the toolbar.
 */
public class I3S
{	static JFrame frame = null;
	static JScrollPane pane = null;
	static SharkPanel sp = null;
	private static SharkToolbar toolbar = null;
	private static JFileChooser chooser = null;

	public static void main(String[] args)
	{	Updates.checkAndUpdateTmpFiles();
		frame = new JFrame();
		setTitle(null);
		frame.setIconImage(new ImageIcon(I3S.class.getResource("images/i3sstraighten.png")).getImage());
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{	public void windowClosing(WindowEvent e)
			{	exit();
			}
		});
		// The toolbar comes first: the panel's constructor sets its buttons.
		toolbar = new SharkToolbar();
		frame.add(toolbar.createToolBar(), BorderLayout.NORTH);
		sp = new SharkPanel(null);
		pane = new JScrollPane(sp);
		frame.add(pane, BorderLayout.CENTER);
		frame.setJMenuBar(new SharkMenu().createMenuBar());
		frame.setSize(1200, 800);
		frame.setVisible(true);
	}
	static void setTitle(String filename)
	{	frame.setTitle(filename == null ? "I3S Straighten" : "I3S Straighten - " + filename);
	}
	static void enableSlider(boolean flag)
	{	toolbar.enableSlider(flag);
	}
	static void enableSave(boolean flag)
	{	toolbar.enableSave(flag);
	}
	static void enableReject(boolean flag)
	{	toolbar.enableReject(flag);
	}
	static void enableFinalize(boolean flag)
	{	toolbar.enableFinalize(flag);
	}
	static void enableStraighten(boolean flag)
	{	toolbar.enableStraighten(flag);
	}
	static void setMessage(String msg)
	{	toolbar.setMessage(msg);
	}
	static void setZoomPercentage(double zoom)
	{	toolbar.setZoomPercentage(zoom);
	}
	/**
	 * Asks for a photo and shows it; the chooser keeps its folder between calls.
	 */
	static void openImage()
	{	if(!checkForDataLoss()) return;
		if(chooser == null) chooser = new JFileChooser();
		if(chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) return;
		StringBuffer buf = new StringBuffer();
		if(!sp.updateImage(chooser.getSelectedFile().getPath(), buf))
			JOptionPane.showMessageDialog(frame, buf.toString());
	}
	/**
	 * True when nothing is lost, or when the user agrees to drop the curve or straightened image.
	 */
	static boolean checkForDataLoss()
	{	if(sp.checkForDataLoss()) return true;
		return JOptionPane.showConfirmDialog(frame,
			"The curve or the straightened image will be lost. Continue?",
			"Warning", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}
	static void exit()
	{	if(checkForDataLoss()) System.exit(0);
	}
}
