package lorviza.chess.pgnview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;

import stubs.AppletViewer;

/** A page opened in the stand-in host, worked as a user would. */
class Viewer {
	/** What the host printed: showStatus and showDocument */
	static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
	static {
		// From class initialization on, everything any code prints to System.out goes into OUT
		// instead of the console; autoflush makes each println visible at once, and OUT is never
		// cleared.
		System.setOut(new PrintStream(OUT, true));
	}

	final PgnView applet;
	final PgnLayout ctrls;

	Viewer(String page) throws Exception {
		applet = (PgnView) AppletViewer.open(page);
		ctrls = (PgnLayout) field(applet, "ctrls");
		waitForLoad();
	}

	/**
	 * getDeclaredField looks only at the runtime class of owner, so a field declared in a
	 * superclass throws NoSuchFieldException; setAccessible lets private fields be read.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	Object field(String name) throws Exception {
		return field(applet, name);
	}

	int ply() throws Exception {
		return ((Integer) field("realMovesIndex")).intValue();
	}

	static File write(File dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file;
	}

	/** Writes an HTML page for the files, with the given params, and returns its path */
	static String page(File dir, String files, String params) throws Exception {
		return write(dir, "index.html", "<applet code=\"lorviza.chess.pgnview.PgnView\" width=610 height=445>"
				+ "<param name=file2load value=\"" + files + "\">" + params + "</applet>").getPath();
	}

	/**
	 * Polls every 25 ms, at most 400 times (about 10 s), until the loader has no thread, then
	 * returns quietly even if loading still runs.
	 */
	void waitForLoad() throws Exception {
		PgnFileLoader loader = (PgnFileLoader) field("fileLoader");
		for (int i = 0; i < 400 && loader.getLoadThread() != null; i++)
			Thread.sleep(25);
	}

	void key(int code, int modifiers) throws Exception {
		applet.keyPressed(new KeyEvent(applet, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
		waitForLoad();
	}

	/**
	 * Sends only a MOUSE_RELEASED at (2, 2) with one click and no press, so it reaches controls
	 * that act on release.
	 */
	void press(Component button) throws Exception {
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false));
		waitForLoad();
	}

	/**
	 * List.select fires no item event, so the ItemEvent is sent by hand, with the row number as
	 * its item.
	 */
	void pick(Component list, int row) throws Exception {
		((List) list).select(row);
		list.dispatchEvent(new ItemEvent((List) list, ItemEvent.ITEM_STATE_CHANGED, new Integer(row), ItemEvent.SELECTED));
		waitForLoad();
	}

	/** The item of the board's menu (or of its submenu) with this label */
	MenuItem menuItem(String submenu, String label) throws Exception {
		Menu menu = (Menu) field(ctrls.getBoard(), "staticMenu");
		for (int i = 0; submenu != null && i < menu.getItemCount(); i++)
			if (menu.getItem(i).getLabel().equals(submenu))
				menu = (Menu) menu.getItem(i);
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i).getLabel().equals(label))
				return menu.getItem(i);
		return null;
	}

	/**
	 * A CheckboxMenuItem always gets an ItemEvent saying SELECTED, whatever its current state; any
	 * other item gets an ActionEvent with its action command.
	 */
	void choose(MenuItem item) throws Exception {
		item.dispatchEvent(item instanceof java.awt.CheckboxMenuItem
				? (java.awt.AWTEvent) new ItemEvent((java.awt.CheckboxMenuItem) item, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED)
				: new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
		waitForLoad();
	}

	int[] squares() {
		int squares[] = new int[64];
		for (int i = 0; i < 64; i++)
			squares[i] = ctrls.getBoard().getSquareValue(i);
		return squares;
	}

	/** The board as it paints, with frames drawn in red */
	BufferedImage paintBoard() {
		BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.red);
		ctrls.getBoard().paint(g);
		return image;
	}

	/** Whether the square (x, y), as painted, is framed */
	boolean framed(int x, int y) {
		// Samples the top-left pixel of the square, taking squares as 32 pixels wide: (4, 6) reads
		// pixel (128, 192) of the 256 by 256 image.
		return paintBoard().getRGB(x * 32, y * 32) == Color.red.getRGB();
	}

	void close() {
		// Disposing the frame sends no windowClosing, so the host's handler, and with it
		// destroy(), is not run.
		applet.stop();
		((Frame) applet.getParent()).dispose();
	}
}
