/*
 * Builds a modal options dialog with three colour buttons and a line-width combo box, loaded from
 * I3S_Prefs when built and saved back when Close is pressed. The constructor lays out the widgets,
 * reads stored preferences into the buttons and colour fields, then creates and shows the dialog.
 * The dialog is modal, so the constructor does not return until it closes. The colour buttons open
 * a ColorChooser that is handed this panel. Every action ends with a repaint of I3S.sp, and
 * closing through the window frame disposes the dialog without saving.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

@SuppressWarnings("serial")
public class OptionWindow extends JPanel implements ActionListener {

	/** options dialog */
	static JDialog dialog = null;

	/** line width for selected or detected lines */
	JComboBox lineWidth = null;

	/** update check button: ask */
	JRadioButton updateCheckAsk = null;
	/** update check button: auto. */
	JRadioButton updateCheckAuto = null;
	/** update check button: never */
	JRadioButton updateCheckNever = null;
	
	/** selected detected line(s) button */
	JButton center = null;
	/** unselected detected line(s) button (including overlays) */
	JButton overlay= null;
	/** control points color button */
	JButton control = null;
	
	/**
	 * Current colour choices, null until readOptions fills them; writeOptions saves them, and the
	 * button handlers pass them to ColorChooser as the starting colour.
	 */
	Color controlColor = null;
	Color overlayColor = null;
	Color centerColor = null;
	
	// --------------------------------------------------
	
	/** Separate panel for the parameters */
	public OptionWindow() {
		// layout: 1 column
		//         gaps of 10
		setLayout(new TableLayout(1, "C", 10, 10));

		// Each button's action command is the string that actionPerformed matches, and its 80x20
		// size equals the ColorIcon size used in readOptions and the setters.
		control = new JButton();
		control.setActionCommand("control");
		control.setPreferredSize(new Dimension(80, 20));
		control.addActionListener(this);
		
		overlay = new JButton();
		overlay.setActionCommand("overlay");
		overlay.setPreferredSize(new Dimension(80, 20));
		overlay.addActionListener(this);
		
		center = new JButton();
		center.setActionCommand("center");
		center.setPreferredSize(new Dimension(80, 20));
		center.addActionListener(this);
		
		// Preferences store the selected index, not the text, so this item order fixes the meaning
		// of stored values: index 0 is "1.0" and index 4 is "3.0".
		lineWidth = new JComboBox();
		lineWidth.addItem("1.0");
		lineWidth.addItem("1.5");
		lineWidth.addItem("2.0");
		lineWidth.addItem("2.5");
		lineWidth.addItem("3.0");
		lineWidth.setSelectedIndex(0);
		
		// layout: 2 columns
		//         gaps of 10
		JPanel p1 = new JPanel(new TableLayout(2, "W", 10, 10));
		p1.add(new JLabel("Control:"));
		p1.add(control);
		p1.add(new JLabel("Smooth:"));
		p1.add(center);
		p1.add(new JLabel("Overlay:"));
		p1.add(overlay);
		p1.add(new JLabel ("Line width:"));
		p1.add(lineWidth);

		p1.setBorder(BorderFactory.createTitledBorder("Drawing settings"));
		add(p1);

		// Only p1 has been added at this point, so only it is widened, to at least 150 pixels; the
		// Close button added below keeps its own width.
		resizeColumn(this, 0, 1);

		final JButton closeButton = new JButton("Close");
		closeButton.setActionCommand("close");
		closeButton.addActionListener(this);

		add(closeButton);

		
		// This must follow the creation of the buttons and combo box, because it sets their icons
		// and selection. A stored line-width index outside 0 to 4 makes setSelectedIndex throw.
		readOptions();

		// create and show the GUI
		createAndShowGUI();
	}

	// -------------------------------------------------------------------
	public void actionPerformed(final ActionEvent e) {
		// The commands are tested one after another, not exclusively, and Close saves before
		// disposing, so the values shown are the ones stored.
		if ("close".equals(e.getActionCommand())) {
			writeOptions();
			dialog.dispose();
		}	
		if ("overlay".equals(e.getActionCommand())) {			
			new ColorChooser(overlayColor, "Choose overlay color", this);
		}	
		if ("center".equals(e.getActionCommand())) {			
			new ColorChooser(centerColor, "Choose center color", this);
		}
		if ("control".equals(e.getActionCommand())) {			
			new ColorChooser(controlColor, "Choose control color", this);
		}	
		// This runs for every command, Close included, so the drawing picks up the new settings.
		I3S.sp.repaint();
	}

	// -------------------------------------------------------------------
	/**
	 * Adjust the width of a panel's components so each ones looks as wide as
	 * the widest (at least 150 pixels).
	 */
	private void resizeColumn(final JPanel p, final int start, final int step) {
		// Example: preferred widths of 120 and 180 give 180 for both; widths of 100 and 120 give
		// 150 for both. Heights are kept as they were.
		double max_width = 150;
		final Component[] comp = p.getComponents();
		for (int i = start; i < comp.length; i += step) {
			// scan for maximum width
			if (max_width < comp[i].getMinimumSize().getWidth()) {
				max_width = comp[i].getMinimumSize().getWidth();
			}
			if (max_width < comp[i].getPreferredSize().getWidth()) {
				max_width = comp[i].getPreferredSize().getWidth();
			}
		}
		for (int i = start; i < comp.length; i += step) {
			// set maximum found width to each component
			comp[i].setMinimumSize(new Dimension((int) max_width, (int) (comp[i].
				getMinimumSize().getHeight())));
			comp[i].setPreferredSize(new Dimension((int) max_width, (int) (comp[i].
				getPreferredSize().getHeight())));
		}
	}
	
	// -------------------------------------------------------------------

	public void setOverlayColor(Color color)
	{
		// Each setter updates the field and the button icon together, so the colour shown is the
		// colour writeOptions later stores.
		overlayColor = color;
		overlay.setIcon(new ColorIcon(80, 20, color));
	}
	
	// -------------------------------------------------------------------

	public void setCenterColor(Color color)
	{
		centerColor = color;
		center.setIcon(new ColorIcon(80, 20, color));
	}
	
	// -------------------------------------------------------------------

	public void setControlColor(Color color)
	{
		controlColor = color;
		control.setIcon(new ColorIcon(80, 20, color));
	}
	
	// -------------------------------------------------------------------
	/** Load user preferences */
	private void readOptions() {
		int r, g , b;
		r = I3S_Prefs.getOverlayRed(); 
		g = I3S_Prefs.getOverlayGreen(); 
		b = I3S_Prefs.getOverlayBlue();
		overlayColor = new Color(r, g, b);
		overlay.setIcon(new ColorIcon(80, 20, new Color(r, g, b)));
		
		r = I3S_Prefs.getCenterRed(); 
		g = I3S_Prefs.getCenterGreen(); 
		b = I3S_Prefs.getCenterBlue();
		centerColor = new Color(r, g, b);
		center.setIcon(new ColorIcon(80, 20, new Color(r, g, b)));
		
		r = I3S_Prefs.getControlRed(); 
		g = I3S_Prefs.getControlGreen(); 
		b = I3S_Prefs.getControlBlue();
		controlColor = new Color(r, g, b);
		control.setIcon(new ColorIcon(80, 20, new Color(r, g, b)));
		
		// The stored value is a combo box index, matching what writeOptions saves with
		// getSelectedIndex.
		lineWidth.setSelectedIndex( I3S_Prefs.getLineWidth() );
	}
	
	/** Store values in user preferences. */
	private void writeOptions() {
		        
		//overlay, center, control
        I3S_Prefs.putOverlayRed( overlayColor.getRed() );
        I3S_Prefs.putOverlayGreen( overlayColor.getGreen() );
        I3S_Prefs.putOverlayBlue( overlayColor.getBlue() );
        
        I3S_Prefs.putCenterRed( centerColor.getRed() );
        I3S_Prefs.putCenterGreen( centerColor.getGreen() );
        I3S_Prefs.putCenterBlue( centerColor.getBlue() );
        
        I3S_Prefs.putControlRed( controlColor.getRed() );
        I3S_Prefs.putControlGreen( controlColor.getGreen() );
        I3S_Prefs.putControlBlue( controlColor.getBlue() );
	      
        // line width
        I3S_Prefs.putLineWidth( lineWidth.getSelectedIndex() );        
	}
	// -------------------------------------------------------------------
	/** Create and show the options dialog. */
	private void createAndShowGUI() {
        //Create and set up the window.
    	if (dialog != null) 
    		dialog.dispose();
    	
		// The earlier dialog has just been disposed, so the static field holds only the newest
		// options dialog, owned by I3S.frame.
		dialog = new JDialog(I3S.frame, "I3S Straighten: Options");
		dialog.setContentPane(this);

        // Closing from the window frame clears the static field but skips writeOptions, so changes
        // made since opening are not stored.
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowEvent) {
                dialog.dispose();
                dialog = null;
            } });
		
        dialog.setLocation(200, 150);
        // Because the dialog is modal, setVisible below blocks until the dialog is disposed.
        dialog.setModal(true);
        dialog.pack();
        dialog.setResizable(false);
        
        ImageIcon ii = new ImageIcon(getClass().getResource("images/i3sstraighten.png"));
     
        dialog.setIconImage(ii.getImage());
		dialog.setVisible(true);
        
       
	}
	
} // end class OptionWindow
