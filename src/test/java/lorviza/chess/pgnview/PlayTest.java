/*
 * Steps games of the example page with keys, buttons and the moves list and compares the boards
 * seen going forward and back, checks the frame that showRect draws around the last move, and
 * calls GameParser directly to check the mini moves it records. Squares run from 0 = a8 to 63 =
 * h1, so a square is (8 - rank) * 8 + file.
 */
package lorviza.chess.pgnview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.List;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class PlayTest {
	/** Steps the shown game to its end and back, checking each board; returns them by half-move */
	static Vector stepThrough(Viewer viewer) throws Exception {
		// One copy of the squares per half-move, so the index equals the ply.
		Vector boards = new Vector();
		do {
			boards.addElement(viewer.squares());
			viewer.key(KeyEvent.VK_RIGHT, 0);
		} while (viewer.ply() == boards.size());
		// Each step back must restore the very board recorded for that ply, which tests undoing
		// every step, linked ones included.
		for (int ply = boards.size() - 1; ply >= 0; ply--) {
			assertArrayEquals((int[]) boards.elementAt(ply), viewer.squares());
			viewer.press(viewer.ctrls.getBackButton());
		}
		return boards;
	}

	@Test
	public void buttonsAndKeysPlayCastlingEnPassantAndPromotionBothWays() throws Exception {
		Viewer viewer = new Viewer("example/index.html");
		int ended[] = (int[]) stepThrough(viewer).lastElement();
		// 62 = g1 holds the white king 14 and 61 = f1 the white rook 22; 6 = g8 holds the black
		// king 2 and 5 = f8 the black rook 10.
		assertTrue(ended[62] == 14 && ended[61] == 22 && ended[6] == 2 && ended[5] == 10); // O-O, O-O
		viewer.key(KeyEvent.VK_DOWN, 0);
		Vector boards = stepThrough(viewer);
		int enPassant[] = (int[]) boards.elementAt(5);
		// 19 = d6 holds the white pawn 18, while 27 = d5, where the taken pawn stood, and 28 = e5
		// are empty.
		assertTrue(enPassant[19] == 18 && enPassant[27] == 24 && enPassant[28] == 24); // exd6
		int castled[] = (int[]) boards.elementAt(15);
		// Black king on c8 (2) and rook on d8 (3), white king on c1 (58) and rook on d1 (59).
		assertTrue(castled[2] == 2 && castled[3] == 10 && castled[58] == 14 && castled[59] == 22); // O-O-O, O-O-O
		viewer.key(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK);
		boards = stepThrough(viewer);
		// Square 0 is a8; 20 is the queen's 8 plus 12 for white.
		assertEquals(20, ((int[]) boards.elementAt(9))[0]); // bxa8=Q

		viewer.key(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK);
		// Ctrl+Right jumps to the end at half-move 10; the Start and End buttons and Ctrl+Left
		// must then match the first and last recorded boards.
		assertEquals(10, viewer.ply());
		viewer.press(viewer.ctrls.getStartButton());
		assertArrayEquals((int[]) boards.elementAt(0), viewer.squares());
		viewer.press(viewer.ctrls.getEndButton());
		assertArrayEquals((int[]) boards.elementAt(10), viewer.squares());
		viewer.key(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK);
		assertArrayEquals((int[]) boards.elementAt(0), viewer.squares());
		viewer.close();
	}

	@Test
	public void movesListGoesToTheClickedMoveAndFollowsTheSteps() throws Exception {
		Viewer viewer = new Viewer("example/index.html");
		List moves = (List) viewer.ctrls.getMovesList();
		viewer.pick(moves, 2);
		// Row r holds half-moves 2r+1 and 2r+2, and picking row 2 shows ply 5, with the white
		// bishop (12) on square 34 = c4.
		assertEquals(5, viewer.ply());
		assertEquals(12, viewer.ctrls.getBoard().getSquareValue(34)); // bishop c4
		viewer.key(KeyEvent.VK_RIGHT, 0);
		viewer.key(KeyEvent.VK_RIGHT, 0);
		// Two steps reach ply 7, row (7 - 1) / 2 = 3; one step back gives ply 6, row (6 - 1) / 2 =
		// 2.
		assertEquals(3, moves.getSelectedIndex());
		viewer.press(viewer.ctrls.getBackButton());
		assertEquals(2, moves.getSelectedIndex());
		viewer.close();
	}

	@Test
	public void showRectFramesTheLastMove() throws Exception {
		File dir = Files.createTempDirectory("pgnview").toFile();
		Viewer viewer = new Viewer(Viewer.page(dir, new File("example/club.pgn").getAbsolutePath(),
				"<param name=showRect value=true>"));
		viewer.press(viewer.ctrls.getNextButton());
		// framed takes the file and the row counted from the top, so (4, 6) is e2 and (4, 4) is
		// e4.
		assertTrue(viewer.framed(4, 6) && viewer.framed(4, 4)); // e2-e4
		viewer.pick(viewer.ctrls.getMovesList(), 3);
		// Only the king's step is framed, not the rook's linked one, so h1 stays unframed.
		assertTrue(viewer.framed(4, 7) && viewer.framed(6, 7) && !viewer.framed(7, 7)); // O-O: the king's step
		viewer.press(viewer.ctrls.getBackButton());
		assertTrue(viewer.framed(5, 0) && viewer.framed(2, 3)); // Bf8-c5
		viewer.press(viewer.ctrls.getStartButton());
		// At the start position no last move is framed.
		assertFalse(viewer.framed(4, 6));
		viewer.close();
	}

	static GameParser parse(String moves) {
		// Empty tags suffice because only the movetext is played; the result is null as soon as a
		// move cannot be played.
		return PgnUtils.parsePgnGame(new PgnGame(new Hashtable(), moves));
	}

	static int[] mini(GameParser parser, int from, int count) {
		int mini[] = new int[count];
		for (int i = 0; i < count; i++)
			mini[i] = parser.getMiniMoveAt(from + i);
		return mini;
	}

	@Test
	public void movesFollowTheRules() {
		// castling: the king's step, then the rook's linked step
		GameParser parser = parse("e4 e5 Nf3 Nc6 Bc4 Bc5 O-O Nf6 d3 0-0");
		// Each step takes two entries and six plain moves come first, so white's castling starts
		// at index 12: e1 60 to g1 62, then h1 63 with the link bit 64 to f1 61; black's 0-0, read
		// as O-O, follows Nf6 and d3 at 12 + 4 + 2 + 2 = 20.
		assertArrayEquals(new int[] { 60, 62, 63 | 64, 61 }, mini(parser, 12, 4));
		assertArrayEquals(new int[] { 4, 6, 7 | 64, 5 }, mini(parser, 20, 4));
		parser = parse("d4 d5 Nc3 Nc6 Bf4 Bf5 Qd2 Qd7 O-O-O O-O-O");
		// Eight moves put queen side castling at 16: king 60 to 58 and rook 56 to 59, then black's
		// king 4 to 2 and rook 0 to 3.
		assertArrayEquals(new int[] { 60, 58, 56 | 64, 59, 4, 2, 0 | 64, 3 }, mini(parser, 16, 8));
		// en passant: onto the taken pawn, then on to the target square; only right after the double step
		assertArrayEquals(new int[] { 28, 27, 27 | 64, 19 }, mini(parse("e4 a6 e5 d5 exd6"), 8, 4));
		// With h3 h6 in between, the en passant square is cleared, so no pawn can take on d6 and
		// the game fails.
		assertNull(parse("e4 a6 e5 d5 h3 h6 exd6"));
		// promotion
		assertArrayEquals(new int[] { 8 | 1 << 7, 1 }, mini(parse("b4 a5 bxa5 b6 axb6 Ra7 bxa7 h6 axb8=Q+"), 16, 2));
		// A bare N with no "=" still counts as a promotion and gives knight code 2.
		assertEquals(8 | 2 << 7, parse("b4 a5 bxa5 b6 axb6 Ra7 bxa7 h6 axb8N").getMiniMoveAt(16));
		// disambiguation by file, rank or square
		String moves[] = { "Nbd2", "N1d2", "Nb1d2", "Nfd2" };
		for (int i = 0; i < moves.length; i++)
			assertEquals(i < 3 ? 57 : 45, parse("Nf3 a6 d3 a5 " + moves[i]).getMiniMoveAt(8));
		assertNull(parse("Nf3 a6 d3 a5 Nd2"));
		// the pinned knight on c3 is not the one that goes to e2
		assertEquals(62, parse("e4 e5 d3 Bb4+ Nc3 a6 Ne2").getMiniMoveAt(12));
		// The king on e1 cannot go two squares to e3, and Zz9 has no valid target square, so both
		// games give null.
		assertNull(parse("e4 e5 Ke3"));
		assertNull(parse("e4 e5 Zz9"));
	}
}
