/*
 * Stand-in for a browser's applet host, not a real one: no browser runs applets any more. It reads
 * the <applet> tag of an HTML page (code, width, height, codebase) and its <param> tags, makes the
 * page the document base, shows the applet in a Frame and calls init() and start(), then stop()
 * and destroy() when the window closes. showStatus and showDocument are printed to standard
 * output; nothing is opened.
 *
 *   java -cp target/classes stubs/AppletViewer.java example/index.html
 */
package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({ "deprecation", "removal" })
public class AppletViewer extends Frame implements AppletStub, AppletContext {
	private static final Pattern TAG = Pattern.compile("<(applet|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	private final URL documentBase;
	private final Map<String, String> applet = new HashMap<>();
	private final Map<String, String> params = new HashMap<>();
	private Applet instance;
	private boolean active;

	public static void main(String[] args) throws Exception {
		open(args[0]);
	}

	/** Shows the applet of the page, a file path or a URL, and returns it started */
	public static Applet open(String page) throws Exception {
		File file = new File(page);
		URL url = file.exists() ? file.getAbsoluteFile().toURI().toURL() : new URL(page);
		InputStream in = url.openStream();
		ByteArrayOutputStream html = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int read; (read = in.read(buffer)) >= 0;)
			html.write(buffer, 0, read);
		in.close();
		return new AppletViewer(url, html.toString("ISO-8859-1")).instance;
	}

	private AppletViewer(URL page, String html) throws Exception {
		super(page.toString());
		documentBase = page;
		Matcher tag = TAG.matcher(html);
		while (tag.find()) {
			Map<String, String> attributes = tag.group(1).equalsIgnoreCase("applet") ? applet : new HashMap<>();
			Matcher attribute = ATTRIBUTE.matcher(tag.group(2));
			while (attribute.find()) {
				String value = attribute.group(3) != null ? attribute.group(3) : attribute.group(4) != null ? attribute.group(4) : attribute.group(5);
				attributes.put(attribute.group(1).toLowerCase(), value);
			}
			if (attributes != applet && attributes.get("name") != null)
				params.put(attributes.get("name").toLowerCase(), attributes.get("value"));
		}
		String code = applet.get("code").replace('/', '.');
		if (code.endsWith(".class"))
			code = code.substring(0, code.length() - 6);
		instance = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
		instance.setStub(this);
		add(instance);
		instance.init();
		instance.start();
		// active is set only after start() returns, so isActive() is false during init() and
		// start(); the Applet contract marks an applet active just before start is called.
		active = true;
		addNotify();
		Insets insets = getInsets();
		setSize(Integer.parseInt(applet.get("width")) + insets.left + insets.right,
				Integer.parseInt(applet.get("height")) + insets.top + insets.bottom);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				active = false;
				instance.stop();
				instance.destroy();
				dispose();
			}
		});
		setVisible(true);
	}

	// AppletStub
	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		return documentBase;
	}

	public URL getCodeBase() {
		try {
			return new URL(documentBase, applet.containsKey("codebase") ? applet.get("codebase") : ".");
		} catch (Exception e) {
			return documentBase;
		}
	}

	public String getParameter(String name) {
		return params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		instance.setSize(width, height);
	}

	// AppletContext
	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	// Returns null for every name, even the applet's own; an AppletContext is meant to return the
	// applet on the page with that name.
	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(instance));
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
	}

	public void showStatus(String status) {
		System.out.println("showStatus " + status);
	}

	// The stream is dropped and getStream always returns null, where the AppletContext contract
	// keeps each stream under its key.
	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.<String>emptyList().iterator();
	}
}
