/*
 * decodeBytes and decodeFile both delegate to decodeStream, which always closes the stream it is
 * given.
 */
package app.imaging;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Decodes JPEG data with ImageIO into TYPE_INT_RGB images, the type the filters work on; any
 * failure yields null.
 */

public class JpegDecoder {

	public static BufferedImage decodeStream(InputStream is) {
		try {
			BufferedImage src = ImageIO.read(is);
			// ImageIO.read returns null for data it cannot read, and the NullPointerException that
			// follows becomes a null return.
			BufferedImage dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
			dst.getGraphics().drawImage(src, 0, 0, null);
			return dst;
		} catch (Throwable e) {
			return null;
		} finally {
			try {
				is.close();
			} catch (Throwable e) {
			}
		}
	}
	
	public static BufferedImage decodeBytes(byte[] data) {
		return decodeStream(new ByteArrayInputStream(data));
	}

	public static BufferedImage decodeFile(File file) {
		try {
			// Catches a missing file before any stream exists.
			return decodeStream(new FileInputStream(file));
		} catch (Throwable e) {
			return null;
		}
	}
}
