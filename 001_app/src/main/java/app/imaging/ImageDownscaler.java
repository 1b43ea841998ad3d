/*
 * Scales an image so its longer side equals a given size and encodes the result as JPEG at quality
 * 0.85, either to a file or to a byte array. The source comes from ImageIO for a file or from the
 * AWT toolkit for bytes. Each scaling method waits for the image to load on a MediaTracker,
 * records the source size in width and height, smooth-scales it and draws it into an RGB buffer
 * before writing. The source field is cleared during each call, so the getters are valid only
 * after a scaling call, and only scaleAndSaveUpdate with updateImg set leaves an image for a
 * further call.
 */
package app.imaging;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JComponent;
import javax.swing.JLabel;

import app.util.MemoryMonitor;

public class ImageDownscaler {

	private Image image;
	/**
	 * Shared by every instance, because MediaTracker requires a Component; the label serves only
	 * as that observer.
	 */
	private static JComponent observer;
	
	private int width;
	private int height;
	
	/**
	 * ImageIO.read returns null for formats it cannot read. A null image makes every later call
	 * fail.
	 */
	public ImageDownscaler(File file) {
		try {
			image = ImageIO.read(file);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls create one label rather than racing on the
	 * static field.
	 */
	private static synchronized JComponent getObserver() {
		if (observer == null)
			observer = new JLabel();
		
		return observer;
	}
	
	/**
	 * Toolkit images load asynchronously, so the size is unknown until a scaling method has waited
	 * on the tracker.
	 */
	public ImageDownscaler(byte[] data) {
		image = Toolkit.getDefaultToolkit().createImage(data);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void scaleAndSave(int maxSize, File dest, String formatId, boolean update) {
		scaleAndSaveUpdate(maxSize, dest, formatId, update, false);
	}
	
	public byte[] scaleToBytes(int maxSize, String formatId, boolean update) {
		return scaleToBytesUpdate(maxSize, formatId, update, false);
	}
	
	public void scaleAndSaveUpdate(int maxSize, File dest, String formatId, boolean update, boolean updateImg) {
		try {
			// render the image
			MediaTracker tracker = new MediaTracker(getObserver());
			tracker.addImage(image, 0);
			// Interruption restores the thread's flag before failing, so callers can still see it.
			try { tracker.waitForAll(); } 
			catch (InterruptedException e) { Thread.currentThread().interrupt(); throw new RuntimeException(e); }
			
			width = image.getWidth(null);
			height = image.getHeight(null);

			// resize to maximum, preserving the aspect ratio
			float scale = (float) ((double) maxSize / Math.max(width, height));
			// The scale is maxSize over the longer side. A 4000x3000 source with maxSize 800 gives
			// 0.2 and 800x600, while a 400x300 source gives 2.0 and is enlarged to 800x600.
			// Truncation can drop a pixel from the shorter side.
			int intWidth = (int) (scale * width);
			int intHeight = (int) (scale * height);
			
			Image scaled = image.getScaledInstance(intWidth, intHeight, Image.SCALE_SMOOTH);
			image = null;		// allow GC
			// Gives the monitor a chance to collect the released original before the RGB buffer
			// below is allocated.
			MemoryMonitor.getInstance().gcIfAboveThreshold();

			// render the scaled image
			BufferedImage img = new BufferedImage(intWidth, intHeight, BufferedImage.TYPE_INT_RGB);
			// getScaledInstance also produces its pixels lazily, so it is waited for before
			// drawing; otherwise drawImage could paint a partial image.
			tracker.addImage(scaled, 0);
			try { tracker.waitForAll(); } 
			catch (InterruptedException e) { Thread.currentThread().interrupt(); throw new RuntimeException(e); }
			Graphics g = img.getGraphics();
			g.drawImage(scaled, 0, 0, null);
			g.dispose();
			g = null;
			scaled = null;
				
			MemoryMonitor.getInstance().gcIfAboveThreshold();

			// write the image as JPEG to the destination file
			IIOImage outputImage = new IIOImage(img, null, null);
			// Only the first JPEG writer found is used; the rest are disposed below.
			Iterator it = ImageIO.getImageWriters(new ImageTypeSpecifier(img), "JPEG");
			if (it.hasNext()) {
				ImageWriter writer = (ImageWriter) it.next();
				ImageOutputStream ios = ImageIO.createImageOutputStream(dest);
				try {
					writer.setOutput(ios);
					ImageWriteParam param = writer.getDefaultWriteParam();
					param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					param.setCompressionQuality(0.85f);
					writer.write(null, outputImage, param);
				} finally {
					writer.dispose();
					ios.close();
				}
			}
			while (it.hasNext())
				((ImageWriter) it.next()).dispose();
			// Keeping the rendered result lets a later call on this instance start from the scaled
			// image instead of the cleared source.
			if (updateImg)
				image = img;
		} catch (Exception e) {
			// Every failure reaches the caller as a RuntimeException, including the one caused by
			// a null source from an unreadable file.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the same pipeline as scaleAndSaveUpdate, but any failure, an interruption or a missing
	 * JPEG writer yields null instead of an exception.
	 */
	public byte[] scaleToBytesUpdate(int maxSize, String formatId, boolean update, boolean updateImg) {
		try {
			// render the image
			MediaTracker tracker = new MediaTracker(getObserver());
			tracker.addImage(image, 0);
			try { tracker.waitForAll(); } 
			catch (InterruptedException e) { Thread.currentThread().interrupt(); return null; }
			
			width = image.getWidth(null);
			height = image.getHeight(null);

			// resize to maximum, preserving the aspect ratio
			float scale = (float) ((double) maxSize / Math.max(width, height));
			int intWidth = (int) (scale * width);
			int intHeight = (int) (scale * height);
			
			Image scaled = image.getScaledInstance(intWidth, intHeight, Image.SCALE_SMOOTH);
			image = null;		// allow GC
			
			MemoryMonitor.getInstance().gcIfAboveThreshold();
			
			// render the complete thumbnail
			BufferedImage thumbnail = new BufferedImage(intWidth, intHeight, BufferedImage.TYPE_INT_RGB);
			tracker.addImage(scaled, 0);
			try { tracker.waitForAll(); } 
			catch (InterruptedException e) { Thread.currentThread().interrupt(); return null; }
			Graphics g = thumbnail.getGraphics();
			g.drawImage(scaled, 0, 0, null);
			g.dispose();
			g = null;
			scaled = null;
				
			MemoryMonitor.getInstance().gcIfAboveThreshold();
			
			// encode the thumbnail as JPEG into memory
			IIOImage outputImage = new IIOImage(thumbnail, null, null);
			Iterator it = ImageIO.getImageWriters(new ImageTypeSpecifier(thumbnail), "JPEG");
			ImageWriter writer;
			ByteArrayOutputStream buf = null;
			if (it.hasNext()) {
				writer = (ImageWriter) it.next();
				buf = new ByteArrayOutputStream();

				ImageOutputStream ios = ImageIO.createImageOutputStream(buf);
				writer.setOutput(ios);
				ImageWriteParam param = writer.getDefaultWriteParam();
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				param.setCompressionQuality(0.85f);
				writer.write(null, outputImage, param);
				writer.dispose();
				ios.close();
			}
			while (it.hasNext())
				((ImageWriter) it.next()).dispose();
			if (buf == null)
				return null;
			
			buf.close();
			return buf.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
