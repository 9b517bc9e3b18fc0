package lorviza.chess.pgnview;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/** Reading PGN text */
public class PgnUtils {
	/**
	 * Every game of the text, in order. A game is its tag pairs and the movetext after them; it
	 * ends at its result or at the next tag section. Text with neither tags nor a result is not a
	 * game and is skipped.
	 */
	public static PgnGame[] parsePgnFile(String text) {
		Vector games = new Vector();
		Hashtable tags = new Hashtable();
		StringBuffer moves = new StringBuffer();
		// Empty lines vanish in the tokenizer, so blank lines never separate games.
		StringTokenizer lines = new StringTokenizer(text, "\r\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken().trim();
			// A tag line after movetext closes the game before it, which then has no result.
			if (line.startsWith("[") && line.endsWith("]")) {
				if (moves.length() > 0) {
					addGame(games, tags, moves, false);
					tags = new Hashtable();
				}
				int space = line.indexOf(' ');
				int quote = line.indexOf('"');
				int lastQuote = line.lastIndexOf('"');
				// A tag needs a space after its name and a quoted value: [White "A"] stores "A"
				// under "White". Other tag lines are dropped.
				if (space > 0 && lastQuote > quote)
					tags.put(line.substring(1, space), line.substring(quote + 1, lastQuote));
			} else if (line.length() > 0 && !line.startsWith("%")) {
				moves.append(line).append('\n');
				// The result must be the last word of its line. A line that is only "1-0" is
				// tested as a whole.
				if (isResult(line.substring(line.lastIndexOf(' ') + 1))) {
					addGame(games, tags, moves, true);
					// Each game gets a table of its own, because PgnGame keeps the one it is
					// given.
					tags = new Hashtable();
				}
			}
		}
		// Text left at the end becomes a game only when it has tags.
		addGame(games, tags, moves, false);
		PgnGame result[] = new PgnGame[games.size()];
		games.copyInto(result);
		return result;
	}

	private static void addGame(Vector games, Hashtable tags, StringBuffer moves, boolean ended) {
		// Text with neither a result nor tags is dropped.
		if (ended || !tags.isEmpty())
			games.addElement(new PgnGame(tags, moves.toString().trim()));
		moves.setLength(0);
	}

	static boolean isResult(String token) {
		return token.equals("1-0") || token.equals("0-1") || token.equals("1/2-1/2") || token.equals("*");
	}

	/** Plays the main line of the game; null when one of its moves cannot be played */
	public static GameParser parsePgnGame(PgnGame game) {
		GameParser parser = new GameParser();
		// Play stops at the first move that cannot be played.
		String moves[] = game.getSanMoves();
		for (int i = 0; i < moves.length; i++)
			if (!parser.playMove(moves[i]))
				return null;
		return parser;
	}
}
