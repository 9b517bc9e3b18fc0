package lorviza.chess.pgnview;

/**
 * Plays moves in SAN from the start position and records each board step as two "mini moves":
 * the from square, with bit 6 set when the step goes with the one before it and a promotion code
 * in bits 7-9 (1 queen, 2 knight, 3 bishop, 4 rook), then the to square. Squares and piece values
 * are those of SimpleChessBoard: 0 = a8 to 63 = h1; black bishop 0, king 2, knight 4, pawn 6,
 * queen 8, rook 10, white the same plus 12, and 24 an empty square.
 */
public class GameParser {
	private static final int EMPTY = 24;
	private static final String PIECES = "BKNPQR";
	private static final String PROMOTIONS = "QNBR";

	private int board[] = new int[64];
	private boolean whiteToMove = true;
	/** Square a pawn passed over in the last move, or -1 */
	private int enPassant = -1;
	/**
	 * Starts with room for 100 steps; step() doubles it when full.
	 */
	private int mini[] = new int[200];
	private int miniSize = 0;

	public GameParser() {
		String backRank = "RNBQKBNR";
		for (int i = 0; i < 64; i++)
			board[i] = EMPTY;
		for (int i = 0; i < 8; i++) {
			// Twice the index in PIECES gives the black value: 'R' gives 10 and 'K' gives 2.
			board[i] = 2 * PIECES.indexOf(backRank.charAt(i));
			board[8 + i] = 6;
			board[48 + i] = 18;
			// White's back rank, squares 56 to 63, holds the black value plus 12.
			board[56 + i] = board[i] + 12;
		}
	}

	public int getMiniSize() {
		return miniSize;
	}

	public int getMiniMoveAt(int i) {
		return mini[i];
	}

	/** Plays one move of the side to move; false when it cannot be played */
	public boolean playMove(String san) {
		int end = san.length();
		// Check and annotation marks are stripped, so "Nf3+!" becomes "Nf3".
		while (end > 0 && "+#!?".indexOf(san.charAt(end - 1)) >= 0)
			end--;
		// Castling written with zeros is accepted: "0-0-0" is read as "O-O-O".
		String s = san.substring(0, end).replace('0', 'O');
		// own added to a piece kind gives the mover's value. back is the first square of the
		// mover's back rank: 56 = a1 or 0 = a8.
		int own = whiteToMove ? 12 : 0;
		int back = whiteToMove ? 56 : 0;
		if (s.equals("O-O") || s.equals("O-O-O")) {
			// the king's step, then the rook's linked step
			boolean kingSide = s.length() == 3;
			int rook = back + (kingSide ? 7 : 0);
			// Castling needs the king on its start square and the rook in its corner.
			if (board[back + 4] != own + 2 || board[rook] != own + 10)
				return false;
			// White king side gives 60 to 62, then 63 with bit 6 to 61.
			step(back + 4, back + (kingSide ? 6 : 2), 0, false);
			step(rook, back + (kingSide ? 5 : 3), 0, true);
			enPassant = -1;
			whiteToMove = !whiteToMove;
			return true;
		}
		int promotion = 0;
		// The code is the index in "QNBR" plus 1: "axb8=Q" gives 1 and "axb8N" gives 2. The '=' is
		// optional.
		if (s.length() > 2 && PROMOTIONS.indexOf(s.charAt(s.length() - 1)) >= 0) {
			promotion = PROMOTIONS.indexOf(s.charAt(s.length() - 1)) + 1;
			s = s.substring(0, s.length() - (s.charAt(s.length() - 2) == '=' ? 2 : 1));
		}
		// Without an upper-case piece letter the move is a pawn's (kind 6). A lower-case 'b' is a
		// file, not a bishop.
		int kind = 6;
		if (s.length() > 0 && PIECES.indexOf(s.charAt(0)) >= 0) {
			kind = 2 * PIECES.indexOf(s.charAt(0));
			s = s.substring(1);
		}
		int n = s.length();
		if (n < 2 || s.charAt(n - 2) < 'a' || s.charAt(n - 2) > 'h' || s.charAt(n - 1) < '1' || s.charAt(n - 1) > '8')
			return false;
		// Here "b8" gives 0 * 8 + 1 = 1, and "e4" gives 4 * 8 + 4 = 36.
		int to = ('8' - s.charAt(n - 1)) * 8 + s.charAt(n - 2) - 'a';
		// what stands before the target square tells the file or rank the piece comes from
		int fileHint = -1, rankHint = -1;
		for (int i = 0; i < n - 2; i++) {
			char c = s.charAt(i);
			if (c >= 'a' && c <= 'h')
				fileHint = c - 'a';
			else if (c >= '1' && c <= '8')
				rankHint = '8' - c;
			else if ("x:-".indexOf(c) < 0)
				return false;
		}
		int from = -1;
		for (int sq = 0; sq < 64; sq++) {
			if (board[sq] != own + kind || fileHint >= 0 && sq % 8 != fileHint || rankHint >= 0 && sq / 8 != rankHint)
				continue;
			// A pawn move is a capture when the file before the target differs from the target's
			// file, as in "exd6".
			if (kind == 6 ? !pawnCanMove(sq, to, fileHint >= 0 && fileHint != to % 8)
					: isOwn(board[to]) || !canReach(sq, to, kind))
				continue;
			// A piece that would leave its king in check is not a candidate, so a pinned piece
			// never makes a move ambiguous.
			if (leavesKingInCheck(sq, to))
				continue;
			if (from >= 0)
				return false; // the move does not say which piece
			from = sq;
		}
		if (from < 0)
			return false;
		int forward = whiteToMove ? -8 : 8;
		// White exd6 goes from 28 to 19 with forward -8. It steps 28 to 27, then 27 with bit 6 to
		// 19, which matches the board order of the mini moves.
		if (kind == 6 && to == enPassant) {
			// onto the captured pawn, then on to the target square
			step(from, to - forward, 0, false);
			step(to - forward, to, 0, true);
		} else
			step(from, to, promotion, false);
		// A double step leaves the square between: e2 (52) to e4 (36) gives 44, e3. Any other move
		// clears it.
		enPassant = kind == 6 && Math.abs(to - from) == 16 ? (from + to) / 2 : -1;
		whiteToMove = !whiteToMove;
		return true;
	}

	private boolean isOwn(int value) {
		// Values of 12 and over are white, and 24 is neither side.
		return value != EMPTY && value >= 12 == whiteToMove;
	}

	private boolean isEnemy(int value) {
		return value != EMPTY && value >= 12 != whiteToMove;
	}

	/** Whether a pawn going in direction forward takes on square to from square from */
	private static boolean pawnTakes(int from, int to, int forward) {
		// A capture is one row forward and one file aside. The file test keeps a capture from
		// wrapping across the board edge. For white e5 (28) to d6 (19): 19 - 28 + 8 = -1 = 3 - 4.
		return to - from - forward == to % 8 - from % 8 && Math.abs(to % 8 - from % 8) == 1;
	}

	private boolean pawnCanMove(int from, int to, boolean capture) {
		int forward = whiteToMove ? -8 : 8;
		if (capture)
			return pawnTakes(from, to, forward) && (isEnemy(board[to]) || to == enPassant);
		// A double step needs the start row, 6 for white or 1 for black, and an empty square
		// between.
		return board[to] == EMPTY && (to == from + forward
				|| to == from + 2 * forward && board[from + forward] == EMPTY && from / 8 == (whiteToMove ? 6 : 1));
	}

	/** Whether a piece of the kind on from reaches to, over empty squares */
	private boolean canReach(int from, int to, int kind) {
		int dx = to % 8 - from % 8, dy = to / 8 - from / 8;
		int ax = Math.abs(dx), ay = Math.abs(dy);
		// Here ax * ay == 2 means one square and two squares.
		if (kind == 4)
			return ax * ay == 2;
		if (kind == 2)
			return Math.max(ax, ay) == 1;
		boolean straight = dx == 0 || dy == 0, diagonal = ax == ay;
		if (ax + ay == 0 || !(kind == 10 && straight || kind == 0 && diagonal || kind == 8 && (straight || diagonal)))
			return false;
		// The step between squares is a row of ±8 plus a file of ±1, e.g. -7 up and right. The
		// target square itself is not looked at here.
		int direction = (dy > 0 ? 8 : dy < 0 ? -8 : 0) + (dx > 0 ? 1 : dx < 0 ? -1 : 0);
		for (int sq = from + direction; sq != to; sq += direction)
			if (board[sq] != EMPTY)
				return false;
		return true;
	}

	private boolean leavesKingInCheck(int from, int to) {
		// The move is tried on the board and then undone, so board is the same on return.
		int saved = board[to];
		board[to] = board[from];
		board[from] = EMPTY;
		int king = 0;
		// The search stops at 63 so king stays on the board.
		while (king < 63 && board[king] != (whiteToMove ? 14 : 2))
			king++;
		boolean check = false;
		for (int sq = 0; sq < 64 && !check; sq++)
			if (isEnemy(board[sq]))
				check = board[sq] % 12 == 6 ? pawnTakes(sq, king, whiteToMove ? 8 : -8) : canReach(sq, king, board[sq] % 12);
		board[from] = board[to];
		board[to] = saved;
		return check;
	}

	private void step(int from, int to, int promotion, boolean linked) {
		if (miniSize + 2 > mini.length) {
			int bigger[] = new int[2 * mini.length];
			System.arraycopy(mini, 0, bigger, 0, miniSize);
			mini = bigger;
		}
		// A white pawn on b7 (8) promoting to a queen packs as 8 | 1 << 7 = 136.
		mini[miniSize++] = from | (linked ? 1 << 6 : 0) | promotion << 7;
		mini[miniSize++] = to;
		// The new piece takes the mover's colour: a white queen is 12 + 2 * 4 = 20.
		board[to] = promotion == 0 ? board[from] : (whiteToMove ? 12 : 0) + 2 * PIECES.indexOf(PROMOTIONS.charAt(promotion - 1));
		board[from] = EMPTY;
	}
}
