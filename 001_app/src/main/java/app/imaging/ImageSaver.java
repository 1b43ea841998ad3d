/*
 * Writes any AWT image to a file as JPEG at a given quality. It first waits for the image to load
 * through a MediaTracker whose observer is one shared, lazily made label, then draws it into an
 * RGB buffer. The source size is recorded in width and height, which stay zero until writeJpeg
 * gets past the wait.
 */
package app.imaging;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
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

public class ImageSaver {

	private Image image;
	private static JComponent observer;

	private int width;
	private int height;
	
	public ImageSaver(Image image) {
		this.image = image;
	}
	
	/**
	 * Synchronized so that the first callers create a single shared label.
	 */
	private static synchronized JComponent getObserver() {
		if (observer == null)
			observer = new JLabel();
		
		return observer;
	}
	
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}	
	
	public void writeJpeg(File dest, float quality) {
		try {
			// render the image
			MediaTracker tracker = new MediaTracker(getObserver());
			// Waiting first ensures getWidth and getHeight report real sizes, not -1 for an image
			// still loading. An interrupted wait keeps the interrupt flag and writes nothing.
			tracker.addImage(image, 0);
			try { tracker.waitForAll(); } 
			catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
			
			width = image.getWidth(null);
			height = image.getHeight(null);
			// The new buffer starts black and has no alpha, so transparent parts of the source
			// come out black.
			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
			g = null;
			
			// write the image as JPEG to the destination file
			IIOImage outputImage = new IIOImage(img, null, null);
			Iterator it = ImageIO.getImageWriters(new ImageTypeSpecifier(img), "JPEG");
			// With no JPEG writer nothing is written; like every other failure here, that goes
			// unreported.
			if (it.hasNext()) {
				ImageWriter writer = (ImageWriter) it.next();
				ImageOutputStream ios = ImageIO.createImageOutputStream(dest);
				try {
					writer.setOutput(ios);
					ImageWriteParam param = writer.getDefaultWriteParam();
					param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					param.setCompressionQuality(quality);
					writer.write(null, outputImage, param);
				} finally {
					writer.dispose();
					ios.close();
				}
			}
			while (it.hasNext())
				((ImageWriter) it.next()).dispose();
		} catch (Exception e) {
		}
	}
}
