import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Example: the part of the applet host (once a browser's applet plug-in) that AVTForm and AVTList need.
 * It puts the applet in a Frame, answers its parameters from the command line, keeps the session
 * cookie, shows showStatus text under the applet and prints the URL of showDocument.
 *
 *   java -cp 002_applet/target/classes examples/AppletHost.java AVTForm hosturl=http://127.0.0.1:8080/ servlet=toolsvr formpath=...
 */
public class AppletHost implements AppletStub, AppletContext {

	private final Map<String, String> params = new HashMap<>();
	private final URL codeBase;
	final Applet applet;
	final Frame frame;
	private final Label status = new Label();

	public static void main(String[] args) throws Exception {
		open(args).frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) { System.exit(0); }
		});
	}

	/** args: the applet class, then name=value parameters (hosturl, servlet, formpath or listpath, reckey1..9, sid, opt, charset, zip, width, height). */
	static AppletHost open(String[] args) throws Exception {
		if (CookieHandler.getDefault() == null)
			CookieHandler.setDefault(new CookieManager());
		return new AppletHost(args);
	}

	private AppletHost(String[] args) throws Exception {
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			params.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
		}
		// the applets derive the server from the code base when hosturl is not a full URL
		codeBase = new URL(params.getOrDefault("codebase", "http://127.0.0.1:8080/applet/"));
		applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		applet.setStub(this);
		applet.setPreferredSize(new Dimension(Integer.parseInt(params.getOrDefault("width", "800")),
				Integer.parseInt(params.getOrDefault("height", "600"))));

		frame = new Frame(args[0]);
		frame.add(applet, BorderLayout.CENTER);
		frame.add(status, BorderLayout.SOUTH);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
		// like a browser: the applet is on screen with its size before init and start
		frame.pack();
		frame.setVisible(true);
		applet.init();
		frame.validate();
		applet.start();
	}

	// AppletStub
	public boolean isActive() { return frame.isVisible(); }
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return params.get(name.toLowerCase()); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { applet.setSize(width, height); }

	// AppletContext
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
	public void showDocument(URL url) { showDocument(url, "_self"); }
	public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
	public void showStatus(String text) {
		status.setText(text);
		System.out.println("showStatus " + text);
	}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
