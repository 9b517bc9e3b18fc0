/*
 * Opens the PgnView applet from example/index.html, once from disk and once through a local HTTP
 * server, and checks the controls, the board, the links, the board menu and what is listed for a
 * page served from 127.0.0.1. Each test builds its own Viewer and closes it at the end. The host
 * output in Viewer.OUT is shared and never cleared, so the contains checks also see lines printed
 * by earlier tests.
 */
package lorviza.chess.pgnview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Menu;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import lorviza.gui.AUrlLabel;

public class ViewerTest {
	@Test
	public void opensWithBoardListsLabelsButtonsAndLinks() throws Exception {
		Viewer viewer = new Viewer("example/index.html");
		PgnLayout ctrls = viewer.ctrls;
		ChessBoard start = new SimpleChessBoard();
		for (int i = 0; i < 64; i++)
			assertEquals(start.getSquareValue(i), ctrls.getBoard().getSquareValue(i));
		assertEquals("2. Spring Open", ctrls.getFilesList().getItem(1));
		assertTrue(ctrls.getGamesList().getItem(0).startsWith("1. Adams")); // level 2 from the disk
		// Identity check: each of these controls must be a direct child of the applet, not nested
		// in another container.
		Component shown[] = { ctrls.getStartButton(), ctrls.getBackButton(), ctrls.getNextButton(), ctrls.getEndButton(),
				ctrls.getRefreshButton(), ctrls.getSaveButton(), ctrls.getUpdateLabel(), ctrls.getBoard() };
		for (int i = 0; i < shown.length; i++)
			assertTrue(shown[i].getParent() == viewer.applet);
		// the whole board is drawn once the file is read
		assertTrue(viewer.paintBoard().getRGB(255, 255) != viewer.paintBoard().getRGB(255, 223));

		Container applet = viewer.applet;
		// Each AUrlLabel child gets a mouse entry and then a click at (5, 5); the checks below
		// expect entry to print the site through showStatus and each click to ask for its page in
		// a _blank target.
		for (int i = 0; i < applet.getComponentCount(); i++)
			if (applet.getComponent(i) instanceof AUrlLabel) {
				Component link = applet.getComponent(i);
				link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
				link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			}
		assertTrue(Viewer.OUT.toString().contains("showStatus " + PgnView.PGNVIEW_SITE + "\n"));
		assertTrue(Viewer.OUT.toString().contains("showDocument " + PgnView.PGNVIEW_SITE + " _blank\n"));
		assertTrue(Viewer.OUT.toString().contains("showDocument http://www.sample-society.example/ _blank\n"));
		viewer.close();
	}

	@Test
	public void boardMenuFlipsHighlightsMaximizesAndSelects() throws Exception {
		Viewer viewer = new Viewer("example/index.html");
		viewer.press(viewer.ctrls.getNextButton()); // e2-e4
		// framed(4, 6) is e2 unflipped; with highlighting, e2 and e4 at (4, 4) are framed, and
		// after Flip a square moves to (7 - x, 7 - y), so e2 is found at (3, 1).
		assertFalse(viewer.framed(4, 6));
		viewer.choose(viewer.menuItem(null, "Highlight Last Move"));
		assertTrue(viewer.framed(4, 6) && viewer.framed(4, 4));
		viewer.choose(viewer.menuItem(null, "Flip"));
		assertTrue(viewer.framed(3, 1) && !viewer.framed(4, 6));
		// Choosing Highlight Last Move a second time turns the frames off again.
		viewer.choose(viewer.menuItem(null, "Highlight Last Move"));
		assertFalse(viewer.framed(3, 1));

		int width = viewer.ctrls.getBoard().getWidth();
		// The same item toggles: first the board grows, then it returns to exactly its old width.
		viewer.choose(viewer.menuItem(null, "Maximize / Restore"));
		assertTrue(viewer.ctrls.getBoard().getWidth() > width);
		viewer.choose(viewer.menuItem(null, "Maximize / Restore"));
		assertEquals(width, viewer.ctrls.getBoard().getWidth());

		assertEquals(8, ((Menu) viewer.menuItem(null, "Help")).getItemCount());
		assertEquals(5, ((Menu) viewer.menuItem(null, "Select")).getItemCount());
		viewer.choose(viewer.menuItem("Select", "2. Clark, Carl - Davis, Dora 0-1*"));
		assertEquals(1, viewer.ctrls.getGamesList().getSelectedIndex());
		viewer.close();
	}

	@Test
	public void servedPageWithoutCodeShowsInvalidLicence() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress; the handler
		// serves the file under example named by the request path, so /index.html gives
		// example/index.html.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			byte body[] = Files.readAllBytes(new File("example", exchange.getRequestURI().getPath()).toPath());
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		Viewer viewer = new Viewer("http://127.0.0.1:" + server.getAddress().getPort() + "/index.html");
		assertEquals(2, viewer.ctrls.getGamesList().getItemCount());
		assertEquals("Invalid License for 127.0.0.1", viewer.ctrls.getGamesList().getItem(1));
		assertEquals("2. Invalid License for 127.0.0.1", viewer.ctrls.getFilesList().getItem(1));
		viewer.close();
		server.stop(0);
	}
}
