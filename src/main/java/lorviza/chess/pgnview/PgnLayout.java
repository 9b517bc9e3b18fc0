package lorviza.chess.pgnview;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;

/**
 * The controls of the viewer: board, lists, labels and buttons, as PgnView uses them.
 */
public interface PgnLayout {
	public ChessBoard getBoard();

	public List getGamesList();

	/** Null when there are fewer than two files */
	public List getFilesList();

	/**
	 * AbstractPgnLayout casts this to java.awt.List.
	 */
	public Component getMovesList();

	public Label getEventLabel();

	public Label getUpdateLabel();

	public Component getRefreshButton();

	public Component getBackButton();

	public Component getEndButton();

	public Component getNextButton();

	public Component getStartButton();

	public Component getSaveButton();

	/**
	 * gameNo is a row of the games list, 0 first.
	 */
	public void selectGame(int gameNo);

	/** Selects the row of half-move ply in the moves list */
	public void selectMove(int ply, boolean fSelectBigFont);

	/** The half-move of the selected row */
	public int getSelectedMove();

	/** Fills the moves list with the game */
	public void setGame(PgnGame game);

	public void removeAllMoves();

	public void setWhiteTime(String stime);

	public void setBlackTime(String stime);

	public void paint(Graphics g);
}
