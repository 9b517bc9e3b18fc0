package lorviza.chess.pgnview;

import java.applet.Applet;
import java.awt.Color;

/**
 * The settings of the viewer, read from the applet parameters of the same names. Colours are
 * written as "#RRGGBB".
 */
public class PgnConfig {
	public Color bgcolor;
	public Color fgcolor;
	/** Background of the lists */
	public Color textBgColor;
	/** Background of the top links and the update label */
	public Color topFgColor;
	/** Where the images come from; "cp://" means the jar */
	public String gui;
	/** Interval of the file watcher in milliseconds; 0 turns it off */
	public int reloadTime;
	/** PgnFileLoader.PLAIN, ZIP or GZIP */
	public int zipMethod;
	public int pieceSize;
	public boolean showRect;
	public boolean followMouse;
	/** Parses the file on each reload, even when it has not changed */
	public boolean reloadAlways;
	public boolean gotoEndOnFileLoad;
	/** Keeps the watcher going when the server gives no modification date or a read fails */
	public boolean alwaysTryToRefresh;

	private Applet applet;

	public PgnConfig(Applet applet, int level) {
		this.applet = applet;
		bgcolor = getColor("bgcolor", "#2E4A62");
		fgcolor = getColor("fgcolor", "#000000");
		textBgColor = getColor("textBgColor", "#FFFFFF");
		topFgColor = getColor("topFgColor", "#1B2B3A");
		gui = getString("gui", "cp://");
		reloadTime = getInt("reloadTime", 0);
		zipMethod = getInt("zipMethod", PgnFileLoader.PLAIN);
		pieceSize = getInt("pieceSize", 32);
		showRect = getBoolean("showRect", false);
		followMouse = getBoolean("followMouse", false);
		reloadAlways = getBoolean("reloadAlways", false);
		gotoEndOnFileLoad = getBoolean("gotoEndOnFileLoad", false);
		alwaysTryToRefresh = getBoolean("alwaysTryToRefresh", false);
	}

	private String getString(String name, String def) {
		String value = applet.getParameter(name);
		// A value present in the parameters is trimmed. An absent one gives def.
		return value == null ? def : value.trim();
	}

	private int getInt(String name, int def) {
		// A value that is not a decimal integer throws NumberFormatException out of the
		// constructor.
		return Integer.parseInt(getString(name, "" + def));
	}

	private boolean getBoolean(String name, boolean def) {
		// Only "true", in any case, gives true; "yes" or "1" give false.
		return getString(name, "" + def).equalsIgnoreCase("true");
	}

	private Color getColor(String name, String def) {
		// Color.decode also takes "0x" and plain decimal forms. A malformed value throws
		// NumberFormatException.
		return Color.decode(getString(name, def));
	}
}
