package lorviza.chess.pgnview;

import java.applet.Applet;

/** Helpers for applet parameters */
public class AppletUtils {
	/**
	 * Splits the parameter's value, or def when it is absent, at '*' into values. Returns how many
	 * were found: 0 for an empty value, at most values.length.
	 */
	public static int parseStarredParameter(Applet applet, String name, String[] values, String def) {
		String value = applet.getParameter(name);
		if (value == null)
			value = def;
		int count = 0;
		// Parts beyond values.length are dropped. "a*b*" gives 2 values, and "a**b" gives 3: "a",
		// "" and "b".
		while (value.length() > 0 && count < values.length) {
			int star = value.indexOf('*');
			values[count++] = star < 0 ? value : value.substring(0, star);
			if (star < 0)
				break;
			value = value.substring(star + 1);
		}
		return count;
	}
}
