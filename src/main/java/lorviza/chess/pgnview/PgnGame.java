package lorviza.chess.pgnview;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One game of a PGN file: its tag pairs and its movetext, with the moves of the main line and
 * the comments and variations that follow each half-move.
 */
public class PgnGame {
	private Hashtable tags;
	private String moves;
	private String sanMoves[];
	/** Texts by the number of main line half-moves before them */
	private Hashtable comments = new Hashtable();
	private Hashtable variations = new Hashtable();
	/**
	 * A new game starts marked changed.
	 */
	private boolean changed = true;
	private String previousClock;

	public PgnGame(Hashtable tags, String moves) {
		this.tags = tags;
		this.moves = moves;
		Vector line = new Vector();
		int i = 0, n = moves.length();
		while (i < n) {
			char c = moves.charAt(i);
			int end;
			if (c == '{' || c == ';') {
				end = commentEnd(moves, i);
				// The key is the count of moves read so far, so "1. e4 {x}" stores x at 1.
				addText(comments, line.size(), moves.substring(i + 1, end).trim());
				// A ';' comment runs to the end of its line and a '{' comment to '}'. An unclosed
				// one runs to the end of the text.
				i = end + 1;
			} else if (c == '(') {
				// up to the matching parenthesis; nested variations and comments stay inside
				int depth = 0;
				for (end = i; end < n; end++) {
					if (moves.charAt(end) == '{' || moves.charAt(end) == ';')
						end = commentEnd(moves, end);
					else if (moves.charAt(end) == '(')
						depth++;
					else if (moves.charAt(end) == ')' && --depth == 0)
						break;
				}
				// The key counts the move the variation replaces: after "1. e4 e5 2. Nf3" it is 3.
				addText(variations, line.size(), moves.substring(i, Math.min(end + 1, n)));
				i = end + 1;
			} else if (c <= ' ' || c == ')') {
				i++;
			} else {
				// A token ends at white space or at any of "{;()".
				for (end = i; end < n && moves.charAt(end) > ' ' && "{;()".indexOf(moves.charAt(end)) < 0; end++)
					;
				// drops a move number: "12.", "12..." or the "12." of "12.e4"
				String token = moves.substring(i, end);
				// "12...Nc6" gives "Nc6", and a bare "12." gives "", which is dropped.
				token = token.substring(token.lastIndexOf('.') + 1);
				// NAGs such as "$1" and results are not moves.
				if (token.length() > 0 && token.charAt(0) != '$' && !PgnUtils.isResult(token))
					line.addElement(token);
				i = end;
			}
		}
		sanMoves = new String[line.size()];
		line.copyInto(sanMoves);
	}

	/** Index of the character that closes the comment at i, or the text's length */
	private static int commentEnd(String text, int i) {
		int end = text.indexOf(text.charAt(i) == '{' ? '}' : '\n', i);
		return end < 0 ? text.length() : end;
	}

	private static void addText(Hashtable table, int ply, String text) {
		// Integer keys match by value, so a new Integer finds the stored text.
		Integer key = new Integer(ply);
		String old = (String) table.get(key);
		table.put(key, old == null ? text : old + " " + text);
	}

	private String getTag(String name, String def) {
		String value = (String) tags.get(name);
		return value == null ? def : value;
	}

	/** "White - Black Result", followed by "*" while the game is marked changed */
	public String getGameScore() {
		// Missing tags give "? - ? **" for a changed game.
		return getTag("White", "?") + " - " + getTag("Black", "?") + " " + getTag("Result", "*") + (changed ? "*" : "");
	}

	/** Event, site, date and round, as far as the game has them */
	public String getGameDetails() {
		String names[] = { "Event", "Site", "Date", "Round" };
		StringBuffer details = new StringBuffer();
		for (int i = 0; i < names.length; i++) {
			String value = getTag(names[i], "?");
			// Empty or "?" tags are skipped. Event "E" with round "1" gives "E, Round 1".
			if (value.length() > 0 && !value.equals("?"))
				details.append(details.length() > 0 ? ", " : "").append(i == 3 ? "Round " : "").append(value);
		}
		return details.toString();
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/** The movetext as it stands in the file */
	public String getMoves() {
		return moves;
	}

	/** The main line in SAN, without numbers, comments, variations and result */
	public String[] getSanMoves() {
		return sanMoves;
	}

	/** The comments after half-move ply of the main line (0: before the first move), or null */
	public String getCommentAtMove(int ply) {
		return (String) comments.get(new Integer(ply));
	}

	/** The variations that stand in for half-move ply of the main line, or null */
	public String getVariationAtMove(int ply) {
		return (String) variations.get(new Integer(ply));
	}

	public String getWhiteClock() {
		return getTag("WhiteClock", "");
	}

	public String getBlackClock() {
		return getTag("BlackClock", "");
	}

	public String getClock() {
		return getTag("Clock", "");
	}

	/** The clock of the same game in the previous load of the file */
	public void setPreviousClock(String clock) {
		previousClock = clock;
	}
}
