/*
 * Checks file handling: switching between the files of the example page, refreshing and the timed
 * watcher on a temporary games.pgn, the save button, zip and gzip packing, and what a failed read
 * does to the watcher. write gives each new version a later modification time, which the loader
 * compares with the stored one to decide whether to read and parse again.
 */
package lorviza.chess.pgnview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.List;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class LoaderTest {
	static final String GAMES = "[White \"A\"]\n[Black \"B\"]\n[Result \"1-0\"]\n\n1. e4 e5 2. Nf3 1-0\n\n"
			+ "[White \"C\"]\n[Black \"D\"]\n[Result \"0-1\"]\n\n1. d4 d5 0-1\n";

	/**
	 * Created on the first write and reused by the later writes of the same test.
	 */
	File dir;
	/**
	 * Each write adds 10 seconds to this, so two versions of the file never share a modification
	 * time.
	 */
	long modified = System.currentTimeMillis();

	/** Writes games.pgn with a new modification time */
	void write(String text) throws Exception {
		if (dir == null)
			dir = Files.createTempDirectory("pgnview").toFile();
		Viewer.write(dir, "games.pgn", text).setLastModified(modified += 10000);
	}

	@Test
	public void anotherFileIsChosenByListKeysAndMenu() throws Exception {
		Viewer viewer = new Viewer("example/index.html");
		// Row 1 of the files list is the second file, whose first game is Evans - Ford; Ctrl+Up
		// and Ctrl+Down then move between the files.
		viewer.pick(viewer.ctrls.getFilesList(), 1);
		assertEquals("1. Evans, Eve - Ford, Fred 1-0*", viewer.ctrls.getGamesList().getItem(0));
		viewer.key(KeyEvent.VK_UP, InputEvent.CTRL_MASK);
		assertEquals("1. Adams, Ann - Brown, Bob 1-0*", viewer.ctrls.getGamesList().getItem(0));
		viewer.key(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK);
		assertEquals("2. Green, Gus - Evans, Eve **", viewer.ctrls.getGamesList().getItem(1));
		// The menu entry is found by this label and brings back the first file's games.
		viewer.choose(viewer.menuItem("Select", "Club Championship"));
		assertEquals("2. Clark, Carl - Davis, Dora 0-1*", viewer.ctrls.getGamesList().getItem(1));
		viewer.close();
	}

	@Test
	public void refreshShowsTheChangedGameAndKeepsThePlace() throws Exception {
		write(GAMES);
		Viewer viewer = new Viewer(Viewer.page(dir, "games.pgn", ""));
		viewer.key(KeyEvent.VK_DOWN, 0);
		viewer.key(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK);
		assertEquals("2. C - D 0-1", viewer.ctrls.getGamesList().getItem(1));
		viewer.key(KeyEvent.VK_UP, 0);
		viewer.key(KeyEvent.VK_RIGHT, 0);
		// Kept to compare identity: refreshing an unchanged file returns before reading because
		// the modification time equals the stored one, so the field still holds the same array.
		Object games = viewer.field("pgnGames");
		viewer.press(viewer.ctrls.getRefreshButton());
		assertSame(games, viewer.field("pgnGames")); // unchanged, so not parsed again

		// The second game gains a move; after the refresh it carries the "*" mark while the first
		// game stays selected at half-move 1.
		write(GAMES.replaceFirst("d5", "d5 2. c4"));
		viewer.press(viewer.ctrls.getRefreshButton());
		assertEquals("2. C - D 0-1*", viewer.ctrls.getGamesList().getItem(1));
		assertEquals(0, viewer.ctrls.getGamesList().getSelectedIndex());
		assertEquals(1, viewer.ply());

		// at the last move, the view goes on to the new last move
		viewer.key(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK);
		// The first game grows from 3 to 5 half-moves, which fill rows 0 to 2, the last one
		// holding only "3. Bb5".
		write(GAMES.replaceFirst("Nf3", "Nf3 Nc6 3. Bb5"));
		viewer.press(viewer.ctrls.getRefreshButton());
		assertEquals("3. Bb5", ((List) viewer.ctrls.getMovesList()).getItem(2));
		assertEquals(5, viewer.ply());
		viewer.close();
	}

	@Test
	public void watcherReadsTheChangedFileAgain() throws Exception {
		write(GAMES);
		// reloadTime 50 runs the watcher every 50 milliseconds.
		Viewer viewer = new Viewer(Viewer.page(dir, "games.pgn", "<param name=reloadTime value=50>"));
		viewer.key(KeyEvent.VK_DOWN, 0);
		viewer.key(KeyEvent.VK_RIGHT, 0);
		Object games = viewer.field("pgnGames");
		write(GAMES.replaceFirst("d5", "d5 2. c4"));
		// Polls up to 200 times 20 ms, about 4 seconds, until the field holds a new array, then
		// waits for the load to finish before checking that game 2 and half-move 1 are still
		// selected.
		for (int i = 0; i < 200 && viewer.field("pgnGames") == games; i++)
			Thread.sleep(20);
		viewer.waitForLoad();
		assertEquals("2. c4", ((List) viewer.ctrls.getMovesList()).getItem(1));
		assertEquals(1, viewer.ctrls.getGamesList().getSelectedIndex());
		assertEquals(1, viewer.ply());
		viewer.close();
	}

	@Test
	public void saveHandsTheFileToShowDocument() throws Exception {
		Viewer viewer = new Viewer("example/index.html");
		viewer.press(viewer.ctrls.getSaveButton());
		assertTrue(Viewer.OUT.toString().contains("showDocument " + new File("example/club.pgn").toURI().toURL() + " _blank\n"));
		viewer.close();
	}

	@Test
	public void zipAndGzipFilesLoad() throws Exception {
		write(GAMES);
		// The games sit in the archive's first entry, which ZIP loading reads after getNextEntry;
		// both files hold the same ISO-8859-1 bytes the loader decodes.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "games.zip")));
		zip.putNextEntry(new ZipEntry("games.pgn"));
		OutputStream gzip = new GZIPOutputStream(new FileOutputStream(new File(dir, "games.gz")));
		byte text[] = GAMES.getBytes("ISO-8859-1");
		zip.write(text);
		zip.close();
		gzip.write(text);
		gzip.close();
		String files[] = { "games.zip", "games.gz" };
		for (int i = 0; i < files.length; i++) {
			// zipMethod 1 is PgnFileLoader.ZIP and 2 is GZIP.
			Viewer viewer = new Viewer(Viewer.page(dir, files[i], "<param name=zipMethod value=" + (i + 1) + ">"));
			assertEquals("2. C - D 0-1*", viewer.ctrls.getGamesList().getItem(1));
			viewer.close();
		}
	}

	@Test
	public void failedReadEndsTheWatcherUnlessAlwaysTryToRefresh() throws Exception {
		dir = Files.createTempDirectory("pgnview").toFile();
		// Reading the missing file throws, and the loader then stops the watcher unless
		// alwaysTryToRefresh is set.
		Viewer viewer = new Viewer(Viewer.page(dir, "missing.pgn", "<param name=reloadTime value=50>"));
		assertFalse(((Boolean) viewer.field("threadGoOn")).booleanValue());
		viewer.close();
		viewer = new Viewer(Viewer.page(dir, "missing.pgn", "<param name=reloadTime value=50><param name=alwaysTryToRefresh value=true>"));
		// 200 ms gives the 50 ms watcher time for several failed reads, after which it must still
		// be running.
		Thread.sleep(200);
		assertTrue(((Boolean) viewer.field("threadGoOn")).booleanValue());
		viewer.close();
	}
}
