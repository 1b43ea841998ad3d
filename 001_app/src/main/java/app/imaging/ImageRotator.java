/*
 * Turns a decoded JPEG a quarter turn left or right, either returning the result or writing it as
 * a JPEG file at a given quality. Both methods read the source size into width and height, build
 * the same transform and then drop the source, so each instance serves one rotation; a later call
 * ends in the catch.
 */
package app.imaging;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import app.util.MemoryMonitor;

public class ImageRotator {
	
	public static final int ROTATE_LEFT = 1;
	public static final int ROTATE_RIGHT = 2;
	
	private File file;
	private BufferedImage image;
	private int width;
	private int height;

	public ImageRotator(File file) {
		try {
			// Failures are ignored here. The source stays null, and the rotation methods then fail
			// inside their catch blocks.
			image = JpegDecoder.decodeStream(new FileInputStream(file));
		} catch (Exception e) {
		}
	}
	
	public ImageRotator(byte[] data) {
		image = JpegDecoder.decodeStream(new ByteArrayInputStream(data));
	}
	
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	public BufferedImage rotate(int direction) {
		long t = System.currentTimeMillis();
		try {
			width = image.getWidth(null);
			height = image.getHeight(null);

			AffineTransform a = new AffineTransform();
			// Any value other than ROTATE_LEFT turns the image right.
			if (direction == ROTATE_LEFT)
				a.rotate(-Math.PI / 2, height / 2, width / 2);
			else
				a.rotate(Math.PI / 2, height / 2, width / 2);
			// Applied before the rotation, this moves the source centre to the centre of the
			// height-by-width target, where the rotation pivots. For 400x300 it shifts by (-50,
			// 50), taking (200, 150) to (150, 200). The halves use integer division.
			a.translate(-width / 2 + height / 2, -height / 2 + width / 2);
			// Nearest-neighbour sampling copies pixels exactly for quarter turns.
			AffineTransformOp op = new AffineTransformOp(a, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
			BufferedImage target = new BufferedImage(height, width, image.getType());
			op.filter(image, target);
			image = null;
			MemoryMonitor.getInstance().gcIfAboveThreshold();
			return target;
		} catch (Exception e) {
			return null;
		}
	}
	
	public void rotateAndSave(int direction, File dest, String formatId, float quality) {
		long t = System.currentTimeMillis();
		// Every failure is swallowed, so the caller cannot tell whether dest was written.
		try {
			width = image.getWidth(null);
			height = image.getHeight(null);

			AffineTransform a = new AffineTransform();
			if (direction == ROTATE_LEFT)
				a.rotate(-Math.PI / 2, height / 2, width / 2);
			else
				a.rotate(Math.PI / 2, height / 2, width / 2);
			a.translate(-width / 2 + height / 2, -height / 2 + width / 2);
			AffineTransformOp op = new AffineTransformOp(a, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
			BufferedImage target = new BufferedImage(height, width, image.getType());
			op.filter(image, target);
			image = null;
			MemoryMonitor.getInstance().gcIfAboveThreshold();
			
			// write the image as JPEG to the destination file
			IIOImage outputImage = new IIOImage(target, null, null);
			Iterator it = ImageIO.getImageWriters(new ImageTypeSpecifier(target), "JPEG");
			if (it.hasNext()) {
				ImageWriter writer = (ImageWriter) it.next();
				ImageOutputStream ios = null;
				try {
					ios = ImageIO.createImageOutputStream(dest);
					writer.setOutput(ios);
					ImageWriteParam param = writer.getDefaultWriteParam();
					param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					param.setCompressionQuality(quality);
					writer.write(null, outputImage, param);
				} finally {
					writer.dispose();
					if (ios != null)
						ios.close();
				}
			}
			while (it.hasNext())
				((ImageWriter) it.next()).dispose();

		} catch (Exception e) {
		}
	
	}
}
