/*
 * Builds the toolbar with file, zoom, curve and reject buttons, a zoom read-out, a message field
 * and a corridor slider, and sends their events to the panel held in I3S.sp. addButton links each
 * button to this listener by an action command string, which actionPerformed matches to choose the
 * panel method. The panel calls back through the enable and message methods as its state changes,
 * so the toolbar shows what the user can do next.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SharkToolbar implements ActionListener, ChangeListener
{	private JTextField zoomString = null;
	private JTextField messages = null;
	/**
	 * The buttons and slider are static, so every instance of this class enables or disables the
	 * controls made by the last createToolBar call.
	 */
	private static JButton reject = null;
	private static JButton save = null;
	private static JButton finalize = null;
	private static JButton straighten = null;
	private static JSlider dist = null;

	SharkToolbar() {}

	/**
	 * Create toolbar.
	 *
	 * @return toolbar.
	 */
	JToolBar createToolBar()
	{	JToolBar tools = new JToolBar();
		tools.setFloatable(false);
		tools.setBackground(new Color(204, 204, 204));
		addButton(tools, "Open.png", null, "Open file", "Open a new file", true);
		save = addButton(tools, "Save.png", null, "Save file", "Save the current image", false);
tools.addSeparator(new Dimension(10, 0));
		addButton(tools, "PlusK.png", null, "ZoomIn"    , "Zoom in", true);
		addButton(tools, "MinusK.png", null,"ZoomOut"   , "Zoom out", true);
tools.addSeparator(new Dimension(3, 0));
		// Display only; setZoomPercentage updates it when the panel's zoom changes.
		zoomString = new JTextField("100%", 4);
		zoomString.setToolTipText("Percentage zoom");
		zoomString.setMaximumSize(new Dimension(40, 20));
		zoomString.setMinimumSize(new Dimension(40, 20));
		zoomString.setEnabled(false);
		tools.add(zoomString);
tools.addSeparator(new Dimension(10, 0));
		// Finalize, straighten and reject start disabled and are turned on by SharkPanel.setState
		// as the annotation progresses.
		finalize   = addButton(tools, "final.png",   null, "finalize", "Finalize the curve.", false);
		straighten = addButton(tools, "process.jpg", null, "straighten", "Straighten the image along the curve.", false);
		reject = addButton(tools, "delete.jpg", "deleteD.jpg", "reject", "Reject the straightened image", false);
tools.addSeparator(new Dimension(5, 0));
		messages = new JTextField("", 100);
		messages.setToolTipText("Area for system messages other than errors");
		messages.setMaximumSize(new Dimension(400, 20));
		messages.setMinimumSize(new Dimension(400, 20));
		messages.setEnabled(false);
		tools.add(messages);
tools.addSeparator(new Dimension(20, 0));
		tools.add(new JLabel("Area along curve: "));
tools.addSeparator(new Dimension(5, 0));
		// slider value n gives a corridor of 50 + n^1.3 pixels
		dist = new JSlider(1, 200, 10);
		// Changes to the slider reach the panel through stateChanged, which turns the value into a
		// corridor width with setDistance.
		dist.addChangeListener(this);
		dist.setFocusable(true);
		dist.setPaintTicks(false);
		dist.setEnabled(false);
		dist.setMaximumSize(new Dimension(200,20));
		tools.add(dist);
		return tools;
	}

	// Button enable functions
	public void enableSlider(boolean flag)
	{	if(dist != null) dist.setEnabled(flag);
	}
	public void enableSave(boolean flag)
	{	if(save != null) save.setEnabled(flag);
	}
	public void enableReject(boolean flag)
	{	if(reject != null) reject.setEnabled(flag);
	}
	public void enableFinalize(boolean flag)
	{	if(finalize != null) finalize.setEnabled(flag);
	}
	public void enableStraighten(boolean flag)
	{	if(straighten != null) straighten.setEnabled(flag);
	}

	/**
	 * Shows the scale as a whole percentage, e.g. zoom 0.8 gives "80%" and 1.125 gives "112%".
	 */
	public void setZoomPercentage(double zoom)
	{	zoomString.setText((int)(zoom*100)+"%");
	}
	public void setMessage(String msg)
	{	if(messages == null) return;
		if(msg == null) return;
		messages.setText(msg);
		// A non-empty message shows in red on yellow to draw attention; an empty one goes back to
		// grey.
		if(msg.length() > 0)
		{	messages.setDisabledTextColor(Color.red);
			messages.setBackground(Color.yellow);
		}
		else
		{	messages.setDisabledTextColor(new Color(128,128,128));
			messages.setBackground(new Color(212,208,200));
		}
	}
	/**
	 * Events on buttons.
	 */
	public void actionPerformed( ActionEvent e )
	{	// File->Open	
		// These strings must match the action commands given to addButton in createToolBar.
		if("Open file".equals(e.getActionCommand())) I3S.openImage();
		// File->Save	
		if("Save file".equals(e.getActionCommand())) I3S.sp.writeImage();
		if("finalize".equals(e.getActionCommand())) I3S.sp.finalizeCurve();
		if("straighten".equals(e.getActionCommand())) I3S.sp.straightenImage();
		if("reject".equals(e.getActionCommand())) I3S.sp.rejectImage();

		if("ZoomIn" .equals(e.getActionCommand())) I3S.sp.setZoom(SharkPanel.WHEEL_ZOOM_STEPSIZE);
		if("ZoomOut".equals(e.getActionCommand())) I3S.sp.setZoom(1/SharkPanel.WHEEL_ZOOM_STEPSIZE);
	}

	/**
	 * Events for slider.
	 */
	public void stateChanged(ChangeEvent e)
	{	if(dist != null)
		I3S.sp.setDistance(dist.getValue());
	}

	private JButton addButton(JToolBar tools, String name, String disabledName, String action, String tip,
				boolean enable)
	{	ImageIcon imi = new ImageIcon(getClass().getResource("images/" + name));
		JButton b = new JButton(imi);
		if(disabledName!=null)
			b.setDisabledIcon(new ImageIcon(getClass().getResource("images/" + disabledName)));
		b.setMargin(new Insets(0, 0, 0, 0));
		b.setActionCommand(action);
		b.setToolTipText(tip);
		b.addActionListener(this);
		b.setEnabled(enable);
		b.setBackground(new Color(204, 204, 204));
		tools.add(b);
		return b;
	}
} // end of SharkToolbar
