package lorviza.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/** Resize an image */
public class ImageResizer {
	/** For a button type resizing of image */
	public static Image resizeForButton(Image image, int dstw, int dsth) {
		// The size is read with a null observer, so the image must already be loaded; otherwise it
		// returns -1.
		int srcw = image.getWidth(null);
		int srch = image.getHeight(null);

		if (dstw <= 0 || dsth <= 0) {
			return null;
		}
		
		if (srcw == dstw && srch == dsth) {
			return image;
		}
		
		int dstArray[] = new int[dstw*dsth];
		int srcArray[] = new int[srcw*srch];

		int x, y;
		
		PixelGrabber pg = new PixelGrabber(image, 0, 0, srcw, srch, 
				srcArray, 0, srcw);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			System.err.println("interrupted waiting for pixels!");
			return null;
		}
		
		// Source columns up to xc stay on the left, the rest go to the right edge, and the gap is
		// filled with column xc. For example srcw=5 and dstw=9 gives xc=3 and columns 3 to 6
		// filled. A narrower image keeps the left and right halves of the source.
		int dw = srcw < dstw ? srcw : dstw;
		int xc = (dw+1)/2;
		{
			int dx1, dx2;
			int xd = dstw - dw;
			int yc = srch < dsth ? srch : dsth;
			// x-expand or x-shrink
			for (y=0; y<yc; y++) {
				dx1 = y * dstw;
				dx2 = y * srcw;
				for (x=0; x<xc; x++) {
					dstArray[x+dx1] = srcArray[x+dx2];
				}					
				for (x=xc; x<dw; x++) {				
					dstArray[x+xd+dx1] = srcArray[x+srcw-dw+dx2];
				}					
				for (x=xc; x<xc+xd; x++) {
					dstArray[x+dx1] = srcArray[xc+dx2];
				}
			}
		}
		
		if (dsth > srch) {
			int yc = srch / 2;
			// y-expand
			for (x=0; x<dstw; x++) {
				// Walks from the bottom up so the rows moved down are not overwritten before they
				// are read.
				for (y=srch-1; y>=yc; y--) {
					dstArray[x+(y+dsth-srch)*dstw] = dstArray[x+y*dstw];
				}
				for (y=yc; y<dsth-yc; y++) {
					dstArray[x+y*dstw] = dstArray[x+yc*dstw];
				}
			}
		} else if (dsth < srch) {
			int yd = srch - dsth;
			// Fills the lower half of the rows from the bottom of the source; the upper half was
			// copied above.
			for (y=(dsth+1)/2; y<dsth; y++) {
				for (x=0; x<xc; x++) {
					dstArray[x+y*dstw] = srcArray[x+(yd+y)*srcw];
				}
				for (x=xc+srcw-dw; x<srcw; x++) {				
					dstArray[dstw-srcw+x+y*dstw] = srcArray[x+(yd+y)*srcw];
				}
				for (x=xc; x<dstw-srcw+xc; x++) {
					dstArray[x+y*dstw] = srcArray[xc+(yd+y)*srcw];
				}
			}
		}
		return Toolkit.getDefaultToolkit().createImage( new MemoryImageSource(dstw, dsth, dstArray, 0, dstw) );
	}
	
	/** Plain scaling of the image to the given size */
	static public Image resizeNormal(Image image, int width, int height, Component c) {
		int imageW = image.getWidth(null);
		int imageH = image.getHeight(null);

		if (width <= 0 || height <= 0) {
			return null;
		}
		
		if (imageW == width && imageH == height) {
			return image;
		}

		Image scaled = c.createImage(width, height);
		Graphics gg = scaled.getGraphics();
		gg.drawImage(image, 0, 0, width, height, null);
		gg.dispose();
		return scaled;		
	}

}
