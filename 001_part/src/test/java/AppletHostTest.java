import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The example applet host (examples/AppletHost.java) runs AVTForm and AVTList against toolsvr in a
 * window; the test clicks and types with java.awt.Robot, so it needs a display (Xvfb in CI).
 */
class AppletHostTest {

	private static Class<?> hostClass;
	private final Robot robot;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private KcrServer s;
	private Frame frame;
	private Applet applet;

	AppletHostTest() throws Exception {
		robot = new Robot();
		robot.setAutoDelay(20);
	}

	@BeforeAll
	static void compileExample() throws Exception {
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", "target/examples",
				"-cp", System.getProperty("java.class.path"), "../examples/AppletHost.java"));
		hostClass = new URLClassLoader(new URL[] { Paths.get("target/examples").toUri().toURL() },
				AppletHostTest.class.getClassLoader()).loadClass("AppletHost");
	}

	@BeforeEach
	void startServer() throws Exception {
		s = KcrServer.start();
		System.setOut(new PrintStream(out, true));
	}

	@AfterEach
	void closeWindow() throws Exception {
		System.setOut(stdout);
		// on the event thread, after the applet's own event in flight, as a user's close would come
		if (frame != null)
			EventQueue.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		s.close();
	}

	@Test
	void loginFormChecksAndSavesANewLogin() throws Exception {
		open("AVTForm", "formpath=mstment/login.csv");
		click(find(applet, "[SelectList:Button]GroupId"));
		pressRow(0);		// admin
		waitFor(() -> ((TextField) find(applet, "[SelectList:Text]GroupId")).getText().equals("admin"));
		type("LoginId", "ab");
		type("Password", "secret1");
		type("PasswordRe", "secret1");
		click(find(applet, "btnSave"));
		waitFor(() -> ((Label) find(applet, "Message")).getText().contains("４文字"));

		type("LoginId", "carol");
		click(find(applet, "btnSave"));
		pressRow(1);		// はい
		waitFor(() -> KcrServer.row("SELECT LoginId FROM KcrLoginMaster WHERE LoginId = ? AND Password = ?",
				"carol", "AMr9EmGC6KnnwBuy8N/QBJa+ck8=") != null);
	}

	@Test
	void groupSelectListFillsGroupId() throws Exception {
		KcrServer.execute("INSERT INTO KcrGroupMaster (GroupId) VALUES ('grp2')");
		open("AVTForm", "formpath=mstment/login.csv");
		click(find(applet, "[SelectList:Button]GroupId"));
		pressRow(1);
		TextField group = (TextField) find(applet, "[SelectList:Text]GroupId");
		waitFor(() -> group.getText().equals("grp2"));
	}

	@Test
	void loginListRowShowsTheFormsUrl() throws Exception {
		open("AVTList", "listpath=mstment/loginlist.csv");
		pressRow(0);
		waitFor(() -> out.toString().contains("showDocument " + s.base + "toolsvr?path=mstment/login.html&reckey1=admin"));
	}

	private void open(String applet, String screen) throws Exception {
		CookieHandler.setDefault(new CookieManager());
		Method open = hostClass.getDeclaredMethod("open", String[].class);
		open.setAccessible(true);
		Object host = open.invoke(null, (Object) new String[] { applet, "codebase=" + s.base + "applet/", "hosturl=/",
				"servlet=toolsvr", screen });
		this.frame = (Frame) field(host, "frame");
		this.applet = (Applet) field(host, "applet");
		robot.waitForIdle();
	}

	private static Object field(Object host, String name) throws Exception {
		Field f = hostClass.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(host);
	}

	private static Component find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equalsIgnoreCase(child.getName()))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private void click(Component c, int x, int y) {
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	private void click(Component c) {
		click(c, c.getWidth() / 2, c.getHeight() / 2);
	}

	private void type(String field, String text) throws Exception {
		TextField f = (TextField) find(applet, field);
		click(f);
		f.setText("");
		for (char ch : text.toCharArray()) {
			int key = KeyEvent.getExtendedKeyCodeForChar(ch);
			robot.keyPress(key);
			robot.keyRelease(key);
		}
		waitFor(() -> text.equals(f.getText()));
	}

	/** Waits for the list the applet shows to hold the line of the given list index, and presses it. */
	private void pressRow(int index) throws Exception {
		int[] at = new int[2];
		waitFor(() -> {
			AvtListPanel list = list();
			if (list == null || !list.isShowing())
				return false;
			for (at[1] = 0; at[1] < list.getHeight(); at[1] += 2)
				for (at[0] = 0; at[0] < list.getWidth(); at[0] += 10) {
					int line = list.getSelectNo(at[0], at[1]);
					if (line >= 0 && list.getIndex(line) == index)
						return true;
				}
			return false;
		});
		click(list(), at[0], at[1]);
	}

	private AvtListPanel list() {
		for (Component c : applet.getComponents())
			if (c instanceof AvtListPanel)
				return (AvtListPanel) c;
		return null;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(100))
			assertTrue(System.currentTimeMillis() < end, "timed out");
	}
}
