/*
 * Loads the example page through Viewer and checks what the games list, event label, moves list,
 * update label and board show, then gives PGN text straight to PgnUtils.parsePgnFile. Each viewer
 * test closes its Viewer at the end.
 */
package lorviza.chess.pgnview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.List;
import java.awt.event.KeyEvent;

import org.junit.Test;

public class GamesTest {
	@Test
	public void listsGamesDetailsAndMoves() throws Exception {
		Viewer viewer = new Viewer("example/index.html");
		// The trailing "*" after the "0-1" result is the mark getGameScore adds while the game is
		// marked changed.
		assertEquals("2. Clark, Carl - Davis, Dora 0-1*", viewer.ctrls.getGamesList().getItem(1));
		assertEquals("Club Championship, Springfield, 2026.01.10, Round 1", viewer.ctrls.getEventLabel().getText());
		List moves = (List) viewer.ctrls.getMovesList();
		// setGame packs two half-moves into each row, so the rows count full moves.
		assertEquals(10, moves.getItemCount());
		assertEquals("4. O-O Nf6", moves.getItem(3));
		viewer.close();
	}

	@Test
	public void choosingAGameByListKeysAndMenuReturnsToItsHalfMove() throws Exception {
		Viewer viewer = new Viewer("example/index.html");
		viewer.key(KeyEvent.VK_RIGHT, 0);
		viewer.key(KeyEvent.VK_RIGHT, 0);
		viewer.key(KeyEvent.VK_RIGHT, 0);
		viewer.key(KeyEvent.VK_DOWN, 0);
		assertEquals(1, viewer.ctrls.getGamesList().getSelectedIndex());
		assertEquals("1. e4 Nf6", ((List) viewer.ctrls.getMovesList()).getItem(0));
		assertEquals(0, viewer.ply());
		viewer.key(KeyEvent.VK_UP, 0);
		assertEquals(3, viewer.ply());
		// 45 is row 5 (rank 3) times 8 plus file f (5); 16 is the knight's 4 plus 12 for white.
		assertEquals(16, viewer.ctrls.getBoard().getSquareValue(45)); // the knight on f3
		viewer.pick(viewer.ctrls.getGamesList(), 1);
		assertEquals("1. e4 Nf6", ((List) viewer.ctrls.getMovesList()).getItem(0));
		// Choosing the first game by menu must give back the same half-move 3 that the list path
		// did.
		viewer.choose(viewer.menuItem("Select", "1. Adams, Ann - Brown, Bob 1-0*"));
		assertEquals(0, viewer.ctrls.getGamesList().getSelectedIndex());
		assertEquals(3, viewer.ply());
		viewer.close();
	}

	@Test
	public void updateLabelShowsTheCommentOrTheNextMovesVariation() throws Exception {
		Viewer viewer = new Viewer("example/index.html");
		for (int i = 0; i < 5; i++)
			viewer.press(viewer.ctrls.getNextButton());
		// After five steps the label shows the variations that stand for the next half-move, and
		// an empty label means neither a comment nor a variation is there.
		assertEquals("(3... Nf6 4. Ng5 (4. d3) d5)", viewer.ctrls.getUpdateLabel().getText());
		viewer.press(viewer.ctrls.getNextButton());
		assertEquals("", viewer.ctrls.getUpdateLabel().getText());
		viewer.press(viewer.ctrls.getNextButton());
		assertEquals("Both sides bring out their pieces.", viewer.ctrls.getUpdateLabel().getText());
		viewer.close();
	}

	@Test
	public void parsesTagsCommentsVariationsAndSeveralGames() {
		// The leading text has neither tags nor a result, so it is dropped when the first tag line
		// arrives; the second game has no tags but ends at its result, so it is kept.
		PgnGame games[] = PgnUtils.parsePgnFile("Text that is no game\n\n[White \"A\"]\n[Black \"B\"]\n"
				+ "1. e4 {first; comment} e5 $1 ; rest of line\n2. Nf3 (2. f4 (2. d4) exf4 {x)}) (2. Nc3) 2...Nc6 {end} 1/2-1/2\n"
				+ "1.d4 d5 0-1\n");
		assertEquals(2, games.length);
		// With no Result tag the score gets "*", and the changed mark adds a second "*".
		assertEquals("A - B **", games[0].getGameScore());
		assertArrayEquals(new String[] { "e4", "e5", "Nf3", "Nc6" }, games[0].getSanMoves());
		// Comment keys count the main line half-moves before them: after e4 the key is 1, the ";"
		// inside braces stays in the text, and "$1" is dropped, so the line comment after e5 is at
		// 2.
		assertEquals("first; comment", games[0].getCommentAtMove(1));
		assertEquals("rest of line", games[0].getCommentAtMove(2));
		assertEquals("end", games[0].getCommentAtMove(4));
		assertNull(games[0].getCommentAtMove(3));
		// Both variations after Nf3 join under key 3 with a space; the ")" inside {x)} does not
		// close the nested variation because comments are skipped while counting depth.
		assertEquals("(2. f4 (2. d4) exf4 {x)}) (2. Nc3)", games[0].getVariationAtMove(3));
		assertNull(games[0].getVariationAtMove(4));
		// The move number "1." glued to d4 is cut off at the last dot.
		assertArrayEquals(new String[] { "d4", "d5" }, games[1].getSanMoves());
		assertEquals("? - ? **", games[1].getGameScore());
		assertEquals("", games[1].getGameDetails());
	}
}
