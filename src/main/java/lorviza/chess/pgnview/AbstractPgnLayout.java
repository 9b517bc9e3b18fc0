package lorviza.chess.pgnview;

import java.awt.Color;
import java.awt.List;

import lorviza.gui.AUrlLabel;

/**
 * Base of the layouts: holds the applet, fills the moves list and builds the whole GUI.
 */
public abstract class AbstractPgnLayout implements PgnLayout {
	protected PgnView parent;

	/** Creates the lists, labels and board; false when already done or without a parent */
	public abstract boolean createControls();

	/** Loads the button and frame images and adds the buttons */
	public abstract void createButtons();

	public abstract void setTextBgColor(Color color);

	public abstract void setTopFgColor(Color color);

	public abstract void setPieceSize(int iPieceSize);

	/** Sets row itemindex of the moves list to smove */
	public abstract void addMove(String smove, int itemindex);

	/** Removes the moves list rows from pos on */
	public abstract void removeRemainingMoves(int pos);

	/** The link to the viewer's site, in a new window */
	public static AUrlLabel createSiteLink(PgnView applet) {
		AUrlLabel label = new AUrlLabel("PgnView " + PgnView.VERSION);
		label.setTarget(applet, PgnView.PGNVIEW_SITE, "_blank");
		return label;
	}

	public void selectGame(int gameNo) {
		getGamesList().select(gameNo);
	}

	/** One row per full move: "1. e4 e5" */
	public void setGame(PgnGame game) {
		String moves[] = game.getSanMoves();
		int row = 0;
		// Each row holds two half-moves, so row r starts at half-move 2r. Five half-moves give
		// rows "1. e4 e5", "2. Nf3 Nc6" and "3. Bc4", and row ends at 3.
		for (int i = 0; i < moves.length; i += 2, row++) {
			String smove = (row + 1) + ". " + moves[i];
			if (i + 1 < moves.length)
				smove += " " + moves[i + 1];
			addMove(smove, row);
		}
		// Rows left over from a longer game shown before are dropped. row is the count of rows
		// just written.
		removeRemainingMoves(row);
	}

	/**
	 * Builds the layout for the applet. The piece size and colours are read by createControls and
	 * createButtons, so they are set first.
	 */
	public static PgnLayout createGui(PgnView applet, PgnConfig config, int level) {
		// This is always an HccPgnLayout; level does not pick the layout.
		AbstractPgnLayout layout = new HccPgnLayout();
		layout.parent = applet;
		layout.setPieceSize(config.pieceSize);
		layout.setTextBgColor(config.textBgColor);
		layout.setTopFgColor(config.topFgColor);
		layout.createControls();
		layout.createButtons();

		// The board exists only after createControls, so it is set up after the controls.
		ChessBoard board = layout.getBoard();
		board.init(applet);
		board.setPieceSize(config.pieceSize);
		board.setShowRect(config.showRect);
		board.setFollowMouse(config.followMouse);

		layout.getGamesList().addItemListener(applet);
		((List) layout.getMovesList()).addItemListener(applet);
		// This is null with fewer than two files.
		if (layout.getFilesList() != null)
			layout.getFilesList().addItemListener(applet);
		return layout;
	}
}
