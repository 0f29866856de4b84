/*
 * Builds the menu bar with File, Options and Help menus and sends every item's click to this one
 * listener. createMenuBar creates each item through addMenuItem, which registers this object as
 * the item's ActionListener. actionPerformed then picks the action by comparing the clicked item's
 * label with the same string constants used to create it. Actions go to the I3S class for opening,
 * closing and exiting, open the option, update and about windows, launch the PDF manual, or open
 * web pages in the default browser.
 */
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

class SharkMenu implements ActionListener
{
	/**
	 * These labels are also the action keys: actionPerformed matches the clicked item's text
	 * against these same constants, so editing a label changes both the shown text and which
	 * handler runs.
	 */
	final String Item1 = "File";
	final String Item1_1 = "Open image";
	final String Item1_4 = "Close image";
	final String Item1_6 = "Exit";
	final String Item4 = "Options";
	final String Item4_1 = "Optional settings";
	final String Item6 = "Help";
	final String Item6_1 = "Open manual";
	final String Item6_2 = "Check for updates...";
    final String Item6_3 = "Go to the I3S website";
    final String Item6_4 = "Video tutorials at the I3S YouTube channel";
    final String Item6_5 = "Follow us on Facebook";
	final String Item6_6 = "About I3S...";
	
	/**
	 * Holds the three top-level menus, appended in creation order by createMenuBar.
	 */
	private ArrayList<JComponent> menus = null;
		
	SharkMenu()
	{
		menus = new ArrayList<JComponent>();
	}
		
	public JMenuBar createMenuBar() 
	{
        JMenuBar menuBar = new JMenuBar();
        
        JMenu menu = addMenu(menuBar, Item1, KeyEvent.VK_F);
        
        // Passing the same key as accelerator gives this item Ctrl+O on top of the O mnemonic; the
        // -1 in the next call means the item has no shortcut.
        addMenuItem(menu, Item1_1, KeyEvent.VK_O, KeyEvent.VK_O, null);
        addMenuItem(menu, Item1_4, KeyEvent.VK_C, -1, null);

        menu.addSeparator();
        addMenuItem(menu, Item1_6, KeyEvent.VK_X, KeyEvent.VK_X, null);
        
        menus.add(menu);
        
        menu = addMenu(menuBar, Item4, KeyEvent.VK_T);
        addMenuItem(menu, Item4_1, KeyEvent.VK_C, -1, null);
        
        menus.add(menu);

        menu = addMenu(menuBar, Item6, KeyEvent.VK_H);
        // getResource resolves these image paths relative to this class's package on the
        // classpath.
        addMenuItem(menu, Item6_1, KeyEvent.VK_O, -1, new ImageIcon(getClass().getResource("images/manual.jpg")));
        addMenuItem(menu, Item6_2, KeyEvent.VK_U, -1, null);
        addMenuItem(menu, Item6_3, KeyEvent.VK_W, -1, new ImageIcon(getClass().getResource("images/i3sweb.jpg")));
        addMenuItem(menu, Item6_4, KeyEvent.VK_Y, -1, new ImageIcon(getClass().getResource("images/youtube.jpg")));
        addMenuItem(menu, Item6_5, KeyEvent.VK_F, -1, new ImageIcon(getClass().getResource("images/facebook.jpg")));
        addMenuItem(menu, Item6_6, KeyEvent.VK_A, -1, new ImageIcon(getClass().getResource("images/about.jpg")));
        
        menus.add(menu);

        return menuBar;
    }
	
	private JMenu addMenu(JMenuBar menuBar, String name, int mnemonic)
	{
        JMenu menu = new JMenu(name);
        menu.setMnemonic(mnemonic);
        menuBar.add(menu);
        
        return menu;
	}

	private void addMenuItem(JMenu menu, String name, int mnemonic, int accelerator, ImageIcon icon)
	{
        JMenuItem item = new JMenuItem(name, mnemonic);
        // A value of -1 means no accelerator; any other key is bound together with the Ctrl
        // modifier.
        if(accelerator != -1)
          item.setAccelerator(KeyStroke.getKeyStroke(accelerator, ActionEvent.CTRL_MASK));
        item.addActionListener(this);
        if(icon != null)
            item.setIcon(icon);
        menu.add(item);
	}

	@Override
	public void actionPerformed(ActionEvent event) 
	{
	    JMenuItem source = (JMenuItem)(event.getSource());

	    // Add handler for each menu individually. Each item may have unique actions.
	    if(source.getText() == Item1_1)
		{
	    	I3S.openImage();
		}
	    if(source.getText() == Item1_4)
	    {
	    	// Closing stops here when checkForDataLoss returns false, which leaves the image open.
	    	if(!I3S.checkForDataLoss())
	    		return;
	    	I3S.sp.close();
		}
	    if(source.getText() == Item1_6)
		{
	    	I3S.exit();
		}

	    if(source.getText() == Item4_1)
		{
	    	new OptionWindow();
		}
	    
        if(source.getText() == Item6_1)
		{
        	try
        	{
		    	String fileName = "I3S Straighten.pdf";
		    	
		    	// The manual is looked up in the directory named by the I3SSTRAIGHTEN_INSTALL
		    	// environment variable, and the existence check shows a dialog instead of
		    	// launching a command on a missing file.
		    	String installDir = System.getenv("I3SSTRAIGHTEN_INSTALL");
		    	File file = new File(installDir + File.separator + fileName);
		    	if(!file.exists())
		    	{
		    		JOptionPane.showMessageDialog(I3S.frame, "Could not find the manual file.");
		    		return;
		    	}
	    	
				// rundll32 with FileProtocolHandler asks Windows to open the file with its
				// associated application; exec does not wait for it, so only a failure to start
				// the process reaches the catch below.
				String command = "rundll32 url.dll,FileProtocolHandler " + installDir + File.separator + fileName;
				Runtime.getRuntime().exec(command);
        	}
        	catch(IOException e)
        	{
    			JOptionPane.showMessageDialog(I3S.frame, "Error while opening pdf reader. Manual cannot be opened.\n" + e.toString());
        	}
		}
        if(source.getText() == Item6_2)
		{
        	new Updates();
		}
        if(source.getText() == Item6_3)
		{
			try 
			{
				// Any failure, such as a malformed URI or a platform without browse support, is
				// caught and shown in a dialog instead of being thrown out of the listener.
				Desktop.getDesktop().browse(new URI("http://www.photo-id.example/i3s"));
			}
			catch(Exception e)
			{
    			JOptionPane.showMessageDialog(I3S.frame, "A problem occurred when trying to access the website:\n" + e.toString());
			}
		}
        if(source.getText() == Item6_4)
		{
			try 
			{
				Desktop.getDesktop().browse(new URI("http://www.youtube.com/channel/SAMPLE_CHANNEL_ID"));
			}
			catch(Exception e)
			{
    			JOptionPane.showMessageDialog(I3S.frame, "A problem occurred when trying to access the website:\n" + e.toString());
			}
		}
        if(source.getText() == Item6_5)
		{
			try 
			{
				Desktop.getDesktop().browse(new URI("https://www.facebook.com/sample.page"));
			}
			catch(Exception e)
			{
    			JOptionPane.showMessageDialog(I3S.frame, "A problem occurred when trying to access the website:\n" + e.toString());
			}
		}
        if(source.getText() == Item6_6)
		{
        	new AboutI3S();
		}
	}
	
}
