package lorviza.chess.pgnview;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

/**
 * Reads a PGN file in a thread of its own and hands its text to the applet.
 */
public class PgnFileLoader implements Runnable {
	/** How the file is packed: plain text, a zip archive whose first entry is the file, gzip */
	public static final int PLAIN = 0, ZIP = 1, GZIP = 2;

	private PgnView applet;
	private URL url;
	private int zipMethod;
	private boolean onlyIfModified;
	/**
	 * This stays 0 until a read succeeds, and is 0 when the server sends no date.
	 */
	private long lastModified = 0;
	private Thread loadThread = null;

	public PgnFileLoader(PgnView applet) {
		this.applet = applet;
	}

	public void setURLAndMethod(URL url, int zipMethod) {
		this.url = url;
		this.zipMethod = zipMethod;
	}

	/** Reads the file; with onlyIfModified, only when its modification time has changed */
	public void startThread(boolean onlyIfModified) {
		this.onlyIfModified = onlyIfModified;
		// Each call starts a new thread; loadThread holds the latest one.
		loadThread = new Thread(this, "PgnFileLoader");
		loadThread.start();
	}

	/** The reading thread, or null when none runs */
	public Thread getLoadThread() {
		return loadThread;
	}

	/** Modification time of the last read, 0 when the server gave none */
	public long getLastModified() {
		return lastModified;
	}

	public void run() {
		try {
			URLConnection conn = url.openConnection();
			// Caches are off so each reload asks the source again.
			conn.setUseCaches(false);
			long modified = conn.getLastModified();
			// A date of 0 never matches, so such a file is read every time. The finally block
			// still clears loadThread on this return.
			if (onlyIfModified && modified != 0 && modified == lastModified)
				return;
			InputStream in = conn.getInputStream();
			// A length of -1 means unknown, and no share is reported then.
			int length = conn.getContentLength();
			if (zipMethod == ZIP) {
				in = new ZipInputStream(in);
				((ZipInputStream) in).getNextEntry();
			} else if (zipMethod == GZIP)
				in = new GZIPInputStream(in);
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte buffer[] = new byte[4096];
			int read;
			while ((read = in.read(buffer)) >= 0) {
				text.write(buffer, 0, read);
				// the length is the packed one, so the share is only known for plain text
				if (length > 0 && zipMethod == PLAIN)
					applet.setBytesDownloaded((double) text.size() / length);
			}
			in.close();
			applet.setBytesDownloaded(1.0);
			// This is set only after a full read, so a failed read is tried again next time.
			lastModified = modified;
			// ISO-8859-1 maps every byte to one character, so any file decodes.
			applet.processPgnFile(text.toString("ISO-8859-1"));
		} catch (Exception e) {
			System.out.println("Cannot read " + url + ": " + e);
			// A failed read stops the watcher unless alwaysTryToRefresh is set.
			if (!applet.getAlwaysTryToRefresh())
				applet.setThreadGoOn(false);
		} finally {
			loadThread = null;
		}
	}
}
