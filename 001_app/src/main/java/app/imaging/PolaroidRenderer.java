/*
 * Builds a collage: each added photo is fitted into a square, framed, shadowed, tilted at random
 * and placed around the canvas centre. Everything is drawn at four times the requested size and
 * reduced by two halvings on output. Call addPhoto any number of times, then writeJpeg or
 * toJpegBytes once, since both dispose the graphics and replace the canvas.
 */
package app.imaging;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Random;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class PolaroidRenderer {
	private int width, height;
	private int size;
	
	private static final int FRAME_MARGIN = 56;
	
	private Random random = new Random();
	private BufferedImage canvas;
	private Graphics2D graphics;
	private int photoCount = 0;
	private double angle = 0;
	
	public PolaroidRenderer(int width, int height, int size) {
		// the canvas is drawn at four times the size and scaled down on output
		this.width = width *= 4;
		this.height = height *= 4;
		this.size = size *= 4;
	
		canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		graphics = (Graphics2D) canvas.getGraphics();
		
		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, width, height);
		
		graphics.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}
	
	public void addPhoto(File photo) {
		ImageResizer resizer = new ImageResizer(photo);
		resizer.setForceRender(true);
		// Forced rendering sends every photo through the blur. A photo that cannot be decoded
		// yields null here, and the next line throws.
		BufferedImage img = resizer.scaled(size, size);
		int photoWidth = img.getWidth();
		int photoHeight = img.getHeight();
		int centerX, centerY;
		
		float p1, p2;

		p1 = random.nextFloat();
		p2 = random.nextFloat();
		p1 *= p1;
		p2 *= p2;
		p1 *= p1;
		p2 *= p2;
		// Three squarings raise each value to the eighth power, so it is usually small; 0.9 gives
		// about 0.43. The factors (1 - p) are therefore mostly near 1, which keeps photos near the
		// limit the radii allow.
		p1 *= p1;
		p2 *= p2;
		
		// The horizontal radius subtracts FRAME_MARGIN and half the photo, so an unrotated photo
		// at the full radius stays inside the canvas.
		centerX = width / 2 + (int) ( (Math.cos(angle)) * (width / 2 - FRAME_MARGIN - photoWidth / 2) * 
			(1 - p1) 
		);
		centerY = height/ 2 + (int) ( (Math.sin(angle)) * (height/ 2 - FRAME_MARGIN - photoHeight / 2) *
			(1 - p2) 
		);

		// Advancing 1.727 radians, about 99 degrees, sends each next photo to a different side.
		angle += 1.727;
		
		// The tilt is uniform between -0.2 and 0.2 radians about the photo centre. setTransform
		// replaces the previous photo's transform rather than adding to it.
		AffineTransform t = AffineTransform.getRotateInstance(
			0.4 * random.nextFloat() - 0.2,
			centerX, centerY); 
		graphics.setTransform(t);
		
		graphics.setColor(new Color(0, 0, 0, 0x30));
		// Four translucent rectangles, for i of 0, 2, 4 and 6, each reach further right and down
		// than up and left. The overlapping shadow is therefore darkest near the frame and spreads
		// towards the bottom right.
		for (int i = 0; i < 8; i += 2) 
			graphics.fillRect(
				centerX - photoWidth / 2 - 13 - i,
				centerY - photoHeight / 2 - 13 - i,
				photoWidth + 26 + 3 * i + 1, 
				photoHeight + 26 + 3 * i + 1
			);
		
		graphics.setPaint(new GradientPaint(
			centerX - photoWidth / 2 - 2, centerY - photoWidth / 2 - 2, Color.WHITE, 
			centerX + photoWidth + 2, centerY + photoWidth + 2, new Color(224, 224, 224)
		));
		
		graphics.fillRect(
			centerX - photoWidth / 2 - 12,
			centerY - photoHeight / 2 - 12, 
			photoWidth + 24, 
			photoHeight + 24
		);
		
		graphics.drawImage(img, 
			centerX - photoWidth / 2,
			centerY - photoHeight / 2,
			null
		);
		
	}
	
	public void writeJpeg(File dest) {
		graphics.dispose();
		
		// Each step goes through ImageResizer's blur and halve: 3200x2400 becomes 1600x1200 and
		// then 800x600.
		canvas = new ImageResizer(canvas).scaled(width / 2, height / 2);
		canvas = new ImageResizer(canvas).scaled(width / 4, height / 4);
		
		try {
			// Only IOException is caught; other failures reach the caller.
			IIOImage outputImage = new IIOImage(canvas, null, null);
			Iterator it = ImageIO.getImageWriters(new ImageTypeSpecifier(canvas), "JPEG");
			if (it.hasNext()) {
				ImageWriter writer = (ImageWriter) it.next();
				ImageOutputStream ios = ImageIO.createImageOutputStream(dest);
				try {
					writer.setOutput(ios);
					ImageWriteParam param = writer.getDefaultWriteParam();
					param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					param.setCompressionQuality(0.90f);
					writer.write(null, outputImage, param);
				} finally {
					writer.dispose();
					if (ios != null)
						ios.close();
				}
			}
			while (it.hasNext())
				((ImageWriter) it.next()).dispose();
		} catch (IOException ioex) {}
	}
	
	public byte[] toJpegBytes() {
		graphics.dispose();
		
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		canvas = new ImageResizer(canvas).scaled(width / 2, height / 2);
		canvas = new ImageResizer(canvas).scaled(width / 4, height / 4);

		try {
			// encode the canvas as JPEG into memory
			IIOImage outputImage = new IIOImage(canvas, null, null);
			Iterator it = ImageIO.getImageWriters(new ImageTypeSpecifier(canvas), "JPEG");
			if (it.hasNext()) {
				ImageWriter writer = (ImageWriter) it.next();
				ImageOutputStream ios = ImageIO.createImageOutputStream(buf);
				writer.setOutput(ios);
				ImageWriteParam param = writer.getDefaultWriteParam();
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				param.setCompressionQuality(0.90f);
				writer.write(null, outputImage, param);
				writer.dispose();
				ios.close();
			}
			while (it.hasNext())
				((ImageWriter) it.next()).dispose();
			
			buf.close();
			return buf.toByteArray();
			
		} catch (IOException ioex) {
			return null;
		} 
		
	}
}
