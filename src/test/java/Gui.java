import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The tests' way into the program: the main window built once as I3S.main builds it, its
 * controls, and the dialogs it shows.
 */
class Gui
{	static void start() throws Exception
	{	if(I3S.frame == null) SwingUtilities.invokeAndWait(() -> I3S.main(new String[0]));
	}
	static void edt(Runnable r) throws Exception
	{	SwingUtilities.invokeAndWait(r);
	}
	/**
	 * Runs the action on the event thread, answers the first message it shows with value and
	 * returns that message (null when none shows), then waits for the action to end.
	 */
	static String answer(Runnable action, Object value) throws Exception
	{	FutureTask<?> task = new FutureTask<>(action, null);
		SwingUtilities.invokeLater(task);
		String msg = answer(value);
		task.get(10, TimeUnit.SECONDS);
		return msg;
	}
	static String answer(Object value) throws Exception
	{	for(int i = 0; i < 100; i++)
		{	List<JOptionPane> panes = all(null, JOptionPane.class);
			if(!panes.isEmpty())
			{	JOptionPane p = panes.get(0);
				edt(() -> p.setValue(value));
				return String.valueOf(p.getMessage());
			}
			Thread.sleep(50);
		}
		return null;
	}
	/**
	 * The showing components of type c under parent, or in all windows when parent is null.
	 */
	static <T> List<T> all(Container parent, Class<T> c)
	{	List<T> found = new ArrayList<>();
		if(parent == null)
		{	for(Window w : Window.getWindows())
				if(w.isShowing()) found.addAll(all(w, c));
			return found;
		}
		Component[] comps = parent instanceof JMenu ? ((JMenu)parent).getMenuComponents() : parent.getComponents();
		for(Component comp : comps)
		{	if(c.isInstance(comp)) found.add(c.cast(comp));
			if(comp instanceof Container) found.addAll(all((Container)comp, c));
		}
		return found;
	}
	/** The main window's toolbar button or menu item with this action command or text. */
	static AbstractButton button(String name)
	{	for(AbstractButton b : all(I3S.frame.getRootPane(), AbstractButton.class))
			if(name.equals(b.getActionCommand())) return b;
		return null;
	}
	static void press(String name) throws Exception
	{	edt(() -> button(name).doClick());
	}
	/** The toolbar's text boxes: 0 is the zoom, 1 the messages. */
	static String text(int n)
	{	return all(I3S.frame.getRootPane(), javax.swing.JTextField.class).get(n).getText();
	}
	static void open(File photo) throws Exception
	{	edt(() -> I3S.sp.updateImage(photo.getPath(), new StringBuffer()));
	}
	/** Clicks the panel at image point (x, y); runs on the event thread. */
	static void click(int x, int y, int button)
	{	try
		{	Point p = new Point((int)Math.ceil(x*field("factor") + field("xOffset")),
			                    (int)Math.ceil(y*field("factor") + field("yOffset")));
			I3S.sp.dispatchEvent(new MouseEvent(I3S.sp, MouseEvent.MOUSE_CLICKED, 0, 0, p.x, p.y, 1, false, button));
		}
		catch(ReflectiveOperationException e)
		{	throw new RuntimeException(e);
		}
	}
	private static double field(String name) throws ReflectiveOperationException
	{	Field f = SharkPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return ((Number)f.get(I3S.sp)).doubleValue();
	}
	/**
	 * Starts the program in a child JVM with env added, clicks the menu item and waits for the
	 * child to end; its output is the message shown, or "null".
	 */
	static Process child(Map<String, String> env, String item) throws Exception
	{	ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-Djava.library.path=" + System.getProperty("java.library.path"),
			"-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
			"-cp", "target/classes" + File.pathSeparator + "target/test-classes", "Gui", item);
		pb.environment().putAll(env);
		pb.redirectErrorStream(true);
		Process p = pb.start();
		p.waitFor(60, TimeUnit.SECONDS);
		return p;
	}
	public static void main(String[] args) throws Exception
	{	start();
		System.out.println(answer(() -> button(args[0]).doClick(), JOptionPane.CLOSED_OPTION));
		System.exit(3);
	}
}
