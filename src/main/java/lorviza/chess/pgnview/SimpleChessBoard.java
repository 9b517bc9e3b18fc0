/*
 * Draws an 8x8 board from a 64-entry array of image codes, carries a right-click settings menu,
 * and can outline the square under the mouse. Squares change through doMove and setSquareValue.
 * init must load the images before the first paint, because paint looks up an image by square
 * value plus square shade. Menu actions flip the drawing, toggle the outlines set by
 * setStartSquare and setEndSquare, and switch between the normal and enlarged bounds.
 * setShowingPercent sets a centred clip that reveals part of the board.
 */
package lorviza.chess.pgnview;

import java.awt.CheckboxMenuItem;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

final public class SimpleChessBoard extends ChessBoard implements
		MouseListener, MouseMotionListener, ActionListener, ItemListener {
	/**
	 * A negative start column means no move is recorded; paint draws the highlight outlines only
	 * when startSquareX is zero or more.
	 */
	private static final int SQ_EMPTY = -1;

	private int startSquareX = SQ_EMPTY;

	private int startSquareY = 0;

	private int endSquareX = 0;

	private int endSquareY = 0;

	/**
	 * init replaces this with 26 images. paint adds a shade bit of 0 or 1 to each square value, so
	 * square values stay even codes from 0 to 24.
	 */
	private Image bmpPieces[] = new Image[26];

	/**
	 * Row-major, index row*8+column, with row 0 drawn at the top unless flipped; 24 marks an empty
	 * square.
	 */
	private int squares[] = { // Default Layout
	10, 4, 0, 8, 2, 0, 4, 10, 6, 6, 6, 6, 6, 6, 6, 6, 24, 24, 24, 24, 24, 24, 24,
			24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24,
			24, 24, 24, 24, 24, 24, 24, 24, 18, 18, 18, 18, 18, 18, 18, 18, 22,
			16, 12, 20, 14, 12, 16, 22 };

	private boolean bShowRect;

	private boolean bFollowMouse;

	private boolean drawFlipped = false;

	private int size = 32;

	private int m_iHighlightX;

	private int m_iHighlightOldX;

	private int m_iHighlightY;

	private int m_iHighlightOldY;

	/**
	 * Revealed fraction of the board, from 0 to 1. It starts at 0, which clips everything away
	 * until setShowingPercent is called.
	 */
	private double showingPercent;

	/**
	 * toggleSize tells normal from enlarged by comparing size with minSize.
	 */
	private int minSize = size;

	private int maxSize = size;

	/**
	 * Captured on the first maximize and reused, so a later parent resize does not change the
	 * enlarged bounds.
	 */
	private Rectangle minRect, maxRect;

	private final static String MENU_FLIP = "Flip";

	private final static String MENU_HIGHLIGHT = "Highlight Last Move";

	private final static String MENU_MAXIMIZE = "Maximize / Restore";

	private PopupMenu staticMenu;

	private Menu dynamicMenu;

	private CheckboxMenuItem highlightItem, timingItem;

	public SimpleChessBoard() {
		addMouseMotionListener(this);
		addMouseListener(this);

		addPopupMenu();
	}

	private void addPopupMenu() {
		MenuItem menuItem;
		// Each item's label is also its action command, which actionPerformed compares with the
		// MENU_ constants.
		staticMenu = new PopupMenu("Settings");
		menuItem = new MenuItem(MENU_FLIP);
		menuItem.addActionListener(this);
		staticMenu.add(menuItem);

		highlightItem = new CheckboxMenuItem(MENU_HIGHLIGHT);
		highlightItem.addItemListener(this);
		staticMenu.add(highlightItem);

		staticMenu.add("-");
		menuItem = new MenuItem(MENU_MAXIMIZE);
		menuItem.addActionListener(this);
		staticMenu.add(menuItem);

		staticMenu.add("-");
		dynamicMenu = new Menu("Select");
		staticMenu.add(dynamicMenu);

		staticMenu.add("-");
		Menu menu = new Menu("Help");
		menu.add("UP : Previous Game");
		menu.add("DOWN : Next Game");
		menu.add("LEFT : Previous Move");
		menu.add("RIGHT : Next Move");
		menu.add("CTRL + LEFT : First Move (Start of Game)");
		menu.add("CTRL + RIGHT : Last Move (End of Game)");
		menu.add("CTRL + UP : Previous File");
		menu.add("CTRL + DOWN : Next File");
		staticMenu.add(menu);

		add(staticMenu);
	}

	/**
	 * Clear entries in dynamic menu
	 */
	void clearDynamicMenu() {
		dynamicMenu.removeAll();
	}

	/** Add entry to dynamic menu */
	void addToDynamicMenu(String sMenu, String sName, ActionListener listener) {
		MenuItem menuItem;
		// Without a listener, the text is added as an item with no action attached.
		if (listener == null) {
			dynamicMenu.add(sMenu);
		} else {
			menuItem = new MenuItem(sMenu);
			if (sName != null)
				menuItem.setName(sName);
			menuItem.addActionListener(listener);
			dynamicMenu.add(menuItem);
		}
	}

	/* SETTERS */

	public void doMove(int from, int fromValue, int to, int toValue) {
		// from is written before to, so if both are the same index, toValue wins.
		setSquareValue(from, fromValue);
		setSquareValue(to, toValue);
	}

	public void setSquareValue(int pos, int val) {
		squares[pos] = val;
	}

	public int getSquareValue(int pos) {
		return squares[pos];
	}

	public void setShowingPercent(double p) {
		showingPercent = p;
		repaint();
	}

	/* Sets (and fixes minSize) */
	public void setPieceSize(int size) {
		// Also resets minSize, so a later toggle treats this value as the normal size.
		this.size = size;
		minSize = this.size;
	}

	public void setFollowMouse(boolean b) {
		bFollowMouse = b;
	}

	public void setShowRect(boolean b) {
		bShowRect = b;
		// Keeps the menu checkbox in step when the flag is set from code.
		highlightItem.setState(bShowRect);
	}

	public void setStartSquare(int x, int y) {
		startSquareX = x;
		startSquareY = y;
	}

	public void setEndSquare(int x, int y) {
		endSquareX = x;
		endSquareY = y;
	}

	public void init(PgnView applet) {
		char[] ch = new char[3];
		String sPiece = "bknpqr";
		int i, j, k;
		/* Store images in this array */
		String sa[] = new String[26];

		// Each name is gifs/ plus three letters: b below 12 and w from 12, the letter at (i%12)/2,
		// then b or w from i%2. For example, i=13 gives gifs/wbw.gif.
		for (i = 0; i < 12 * 2; i++) {
			j = i % 2;
			k = (i % 12) / 2;
			ch[0] = (i < 12 ? 'b' : 'w');
			ch[1] = sPiece.charAt(k);
			ch[2] = (j == 0 ? 'b' : 'w');
			sa[i] = new StringBuffer("gifs/").append(new String(ch)).append(
					".gif").toString();
		}
		// Indices 24 and 25 are the empty squares, matching the value 24 used in squares.
		sa[24] = "gifs/b.gif";
		sa[25] = "gifs/w.gif";
		bmpPieces = applet.loadImages(sa);
	}

	/** Maximize / minimize the chessboard */
	private void toggleSize() {
		if (minRect == null) {
			minRect = getBounds();
			int pw = getParent().getWidth();
			int ph = getParent().getHeight();
			// The side is the smaller parent dimension less the board's top offset plus 2, centred
			// horizontally. For a 600x400 parent and y=10, this gives a=388, x=106 and maxSize=48.
			int a = pw > ph ? ph : pw;
			a -= minRect.y + 2;
			maxRect = new Rectangle((pw - a) / 2, minRect.y, a, a);
			maxSize = a / 8;
		}
		if (size == minSize) {
			size = maxSize;
			setBounds(maxRect);
		} else {
			size = minSize;
			setBounds(minRect);
		}
	}

	public void mouseDragged(MouseEvent evt) {
		mouseMoved(evt);
	}

	public void mouseMoved(MouseEvent evt) {
		if (!bFollowMouse)
			return; // Do nothing
		// Converts pixels to squares by integer division: with size 32, x=70 gives column 2.
		m_iHighlightX = evt.getX() / size;
		m_iHighlightY = evt.getY() / size;
		if (m_iHighlightX > 7)
			m_iHighlightX = 7;
		if (m_iHighlightY > 7)
			m_iHighlightY = 7;
		// Repaints only the old and new cells, and only when the square changes.
		if (m_iHighlightX != m_iHighlightOldX
				|| m_iHighlightY != m_iHighlightOldY) {
			repaint(m_iHighlightX * size, m_iHighlightY * size, size, size);
			repaint(m_iHighlightOldX * size, m_iHighlightOldY * size, size,
					size);
			m_iHighlightOldX = m_iHighlightX;
			m_iHighlightOldY = m_iHighlightY;
		}
	}

	public void paint(Graphics g) {
		int i, j;
		/* Clear whole Board */
		if (showingPercent < 0.01)
			g.clearRect(0, 0, size * 8, size * 8);
		// With size 32 and 0.5, x=y=64 and the clip is 128 pixels square, centred in the 256-pixel
		// board.
		int x = (int) ((1 - showingPercent) * 4 * size);
		int y = (int) ((1 - showingPercent) * 4 * size);
		g.clipRect(x, y, (int) (size * 8 * showingPercent), (int) (size * 8 * showingPercent));

		// (i+j+1)&1 adds 1 where row plus column is even, so the top-left square uses the second
		// shade image.
		if (!drawFlipped) {
			/* Draw the pieces */
			for (i = 0; i < 8; i++)
				for (j = 0; j < 8; j++)
					g.drawImage(
							bmpPieces[squares[i * 8 + j] + ((i + j + 1) & 1)], j
									* size, i * size, size, size, null);
			/* Draw Highlight Rects if needed */
			if (bShowRect && startSquareX >= 0) {
				// Each marked square gets an edge outline plus one inset by a pixel, giving a
				// two-pixel frame.
				g.drawRect(startSquareX * size + 1, startSquareY * size + 1,
						size - 3, size - 3);
				g.drawRect(startSquareX * size, startSquareY * size, size - 1,
						size - 1);
				g.drawRect(endSquareX * size + 1, endSquareY * size + 1,
						size - 3, size - 3);
				g.drawRect(endSquareX * size, endSquareY * size, size - 1,
						size - 1);
			}
			/* Draw cursor Rect if needed */
			if (bFollowMouse)
				g.drawRect(m_iHighlightX * size, m_iHighlightY * size, size - 1, size - 1);
		} else {
			/* Draw the pieces */
			for (i = 0; i < 8; i++)
				for (j = 0; j < 8; j++)
					g.drawImage(
							bmpPieces[squares[i * 8 + j] + ((i + j + 1) & 1)],
							size * (7 - j), size * (7 - i), size, size, null);
			/* Draw Highlight Rects if needed */
			if (bShowRect && startSquareX >= 0) {
				// Mirrors both axes, so column c is drawn at 7-c and row r at 7-r.
				g.drawRect((7 - startSquareX) * size + 1,
						(7 - startSquareY) * size + 1, size - 3, size - 3);
				g
						.drawRect((7 - startSquareX) * size, (7 - startSquareY)
								* size, size - 1, size - 1);
				g.drawRect((7 - endSquareX) * size + 1, (7 - endSquareY) * size
						+ 1, size - 3, size - 3);
				g.drawRect((7 - endSquareX) * size, (7 - endSquareY) * size,
						size - 1, size - 1);
			}
			/* Draw cursor Rect if needed */
			if (bFollowMouse)
				g.drawRect(m_iHighlightX * size, m_iHighlightY * size, size - 1, size - 1);

		}
	}

	/** Paints without clearing the background first */
	public void update(Graphics g) {
		paint(g);
	}

	public void actionPerformed(ActionEvent ae) {
		if (MENU_FLIP.equals(ae.getActionCommand())) {
			drawFlipped = !drawFlipped;
			repaint();
		}
		if (MENU_MAXIMIZE.equals(ae.getActionCommand())) {
			toggleSize();
			repaint();
		}
	}

	public void itemStateChanged(ItemEvent me) {
		// timingItem is never created here, so only the highlightItem branch can run.
		if (highlightItem == me.getSource()) {
			// Toggles from the field rather than the item's state, so it relies on setShowRect
			// keeping the two equal.
			setShowRect(!bShowRect);
			repaint();
		} else if (timingItem == me.getSource()) {
			long time = System.currentTimeMillis();
			int i;
			Graphics g = getGraphics();
			for (i = 0; i < 100; i++)
				paint(g);
			System.out.println("Time:" + (System.currentTimeMillis() - time));
		}
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mouseClicked(MouseEvent me) {
	}

	public void mousePressed(MouseEvent me) {
		// Exact equality opens the menu only for the right button with no modifier keys held.
		if (me.getModifiers() == MouseEvent.BUTTON3_MASK)
			staticMenu.show(this, me.getX(), me.getY());
	}

	public void mouseReleased(MouseEvent me) {
	}
}
