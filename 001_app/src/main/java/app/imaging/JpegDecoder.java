package app.imaging;

import com.sun.image.codec.jpeg.JPEGCodec;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Decodes JPEG data with the com.sun JPEG codec; any failure yields null.
 */

public class JpegDecoder {

	/**
	 * Any Throwable, including an unsupported format or an I/O error, yields null.
	 */
	public static BufferedImage decodeStream(InputStream is) {
		try {
			BufferedImage dst = JPEGCodec.createJPEGDecoder(is).decodeAsBufferedImage();
			is.close();
			return dst;
		} catch (Throwable e) {
			return null;
		}
	}
	
	public static BufferedImage decodeBytes(byte[] data) {
		return decodeStream(new ByteArrayInputStream(data));
	}

	/**
	 * The catch also covers a missing file, which yields null.
	 */
	public static BufferedImage decodeFile(File file) {
		try {
			return decodeStream(new FileInputStream(file));
		} catch (Throwable e) {
			return null;
		}
	}
}
