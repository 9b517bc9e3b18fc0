package lorviza.gui;

import static org.junit.Assert.assertArrayEquals;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import org.junit.Test;

public class ImageResizerTest {
	static int[] pixels(Image image, int width, int height) throws Exception {
		int pixels[] = new int[width * height];
		new PixelGrabber(image, 0, 0, width, height, pixels, 0, width).grabPixels();
		for (int i = 0; i < pixels.length; i++)
			pixels[i] &= 0xffffff;
		return pixels;
	}

	@Test
	public void resizeForButtonKeepsTheEdgesAndStretchesTheMiddle() throws Exception {
		// 3 x 4, each pixel its own value
		int source[] = new int[12];
		for (int i = 0; i < 12; i++)
			source[i] = 0xff000000 | i + 1;
		Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(3, 4, source, 0, 3));
		pixels(image, 3, 4); // loads it
		// Width 6 takes columns 0, 1, then 2 four times. Height 5 takes rows 0, 1, 2, 2, 3.
		assertArrayEquals(new int[] { 1, 2, 3, 3, 3, 3, 4, 5, 6, 6, 6, 6, 7, 8, 9, 9, 9, 9, 7, 8, 9, 9, 9, 9, 10, 11, 12, 12, 12, 12 },
				pixels(ImageResizer.resizeForButton(image, 6, 5), 6, 5));
		// fewer rows: the top ones, then the bottom ones of the source
		assertArrayEquals(new int[] { 1, 2, 3, 3, 3, 3, 10, 11, 12, 12, 12, 12 },
				pixels(ImageResizer.resizeForButton(image, 6, 2), 6, 2));
		// same width, taller; narrower and shorter: the left and right halves
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 7, 8, 9, 7, 8, 9, 10, 11, 12 },
				pixels(ImageResizer.resizeForButton(image, 3, 6), 3, 6));
		// Columns 0 and 2 are kept, and rows 0, 1 and 3.
		assertArrayEquals(new int[] { 1, 3, 4, 6, 10, 12 }, pixels(ImageResizer.resizeForButton(image, 2, 3), 2, 3));
	}
}
