package lorviza.chess.pgnview;

import java.awt.Canvas;
import java.awt.event.ActionListener;

/**
 * The board that a layout shows and PgnView plays the moves on. Squares are numbered row by row
 * from the top, 0 = a8 to 63 = h1, and each holds a piece value.
 */
public abstract class ChessBoard extends Canvas {
	/** Sets the values of two squares at once */
	public abstract void doMove(int from, int fromValue, int to, int toValue);

	/**
	 * Returns the piece value at pos, with 0 = a8 and 63 = h1, e.g. 16 for a white knight.
	 */
	public abstract int getSquareValue(int pos);

	/** Highlight of the last move; x = -1 removes it */
	public abstract void setStartSquare(int x, int y);

	/**
	 * Takes the same coordinates as setStartSquare.
	 */
	public abstract void setEndSquare(int x, int y);

	/** Share of the board drawn while a file downloads */
	public abstract void setShowingPercent(double p);

	abstract void clearDynamicMenu();

	abstract void addToDynamicMenu(String sMenu, String sName, ActionListener listener);

	/** Loads the piece images through the applet */
	public abstract void init(PgnView applet);

	public abstract void setPieceSize(int size);

	public abstract void setShowRect(boolean b);

	public abstract void setFollowMouse(boolean b);
}
