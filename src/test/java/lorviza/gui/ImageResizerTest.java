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
		int a = 0xff000000;
		int source[] = { a | 1, a | 2, a | 3, a | 4, a | 5, a | 6, a | 7, a | 8 };
		Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(4, 2, source, 0, 4));
		pixels(image, 4, 2); // loads it
		int expected[] = { 1, 2, 3, 3, 3, 3, 4, 5, 6, 7, 7, 7, 7, 8, 5, 6, 7, 7, 7, 7, 8 };
		assertArrayEquals(expected, pixels(ImageResizer.resizeForButton(image, 7, 3), 7, 3));
	}
}
