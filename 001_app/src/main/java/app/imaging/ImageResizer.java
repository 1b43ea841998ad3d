/*
 * Fits a JPEG image inside a width-by-height box and returns it as an image, as JPEG bytes or as a
 * JPEG file. The source is a file, a byte array or a ready BufferedImage. A file or byte source is
 * decoded by JpegDecoder on the first scaling call and then kept, so one instance can be scaled
 * repeatedly. Shrinking draws the image at twice the target size, blurs it with a small normalised
 * kernel and then halves it. The getters report the source and result sizes of the latest scaled
 * call; a static main copies JPG files into a subfolder and prints timings.
 */
package app.imaging;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import app.util.MemoryMonitor;

public class ImageResizer {

	private File file = null;
	private byte[] sourceBytes = null;
	private BufferedImage image = null;
	/**
	 * When set, the render, blur and halve path runs even when the image is not being shrunk.
	 */
	private boolean forceRender = false;
	
	/**
	 * JPEG compression quality passed to the writer, from 0 to 1.
	 */
	private float quality = 0.88f;
	
	private int width;
	private int height;
	private int scaledWidth;
	private int scaledHeight;
	
	private static final Kernel blurKernel = createKernel(3);
	/**
	 * Scratch buffer reused by copyFile; because it is static, all calls share it.
	 */
	private static byte[] buffer = new byte[32768];
	
	public ImageResizer(File file) {
		this.file = file;
	}
	
	public ImageResizer(byte[] sourceBytes) {
		this.sourceBytes = sourceBytes;
	}
	
	public ImageResizer(BufferedImage image) {
		this.image = image;
	}

	public void setQuality(float quality) {
		this.quality = quality;
	}

	public void setForceRender(boolean forceRender) {
		this.forceRender = forceRender;
	}

	private void loadSource() throws Exception {
		// Decoding happens only once. A decode failure leaves image null, and the
		// NullPointerException that follows in scaled becomes a null result.
		if (image == null) {
			MemoryMonitor.getInstance().gcIfAboveThreshold();
			if (file != null)
				image = JpegDecoder.decodeStream(new FileInputStream(file));
			else if (sourceBytes != null) 
				image = JpegDecoder.decodeStream(new ByteArrayInputStream(sourceBytes));
		}
	}
	
	public BufferedImage scaled(int newWidth, int newHeight) {
		try {
			loadSource();
			
			width = image.getWidth();
			height = image.getHeight();
			// The smaller ratio wins so that both sides fit: 4000x3000 into 800x800 gives min(0.2,
			// 0.267) = 0.2 and a result of 800x600.
			double ratio = Math.min((double) newWidth / width, (double) newHeight / height);
			int intWidth = scaledWidth = (int) (ratio * width);
			int intHeight = scaledHeight = (int) (ratio * height);
			BufferedImage img;
			// For that example the source is first drawn at 1600x1200. When the call is neither
			// forced nor shrinking, the source itself passes on; the test below is then false as
			// well, so the very same object is returned.
			if (forceRender || intWidth < width) {
				// render at twice the target size first, then blur and halve
				img = new BufferedImage(intWidth * 2, intHeight * 2, BufferedImage.TYPE_INT_RGB);
				Graphics g = img.getGraphics();
				g.drawImage(image, 0, 0, intWidth * 2, intHeight * 2, null);
				g.dispose();
			} else {
				img = image;
			}

			// After the double-size draw this always holds for a positive width, so the blur and
			// the halving follow. A width that truncates to zero makes a BufferedImage constructor
			// throw, and the result is null.
			if (forceRender || intWidth < img.getWidth()) {
				// EDGE_NO_OP copies the one-pixel border unblurred, since the 3x3 kernel cannot be
				// centred there.
				img = new ConvolveOp(blurKernel, ConvolveOp.EDGE_NO_OP, null).filter(img, null);
				BufferedImage scaled = new BufferedImage(intWidth, intHeight, BufferedImage.TYPE_INT_RGB);
				Graphics g = scaled.getGraphics();
				g.drawImage(img, 0, 0, intWidth, intHeight, null);
				g.dispose();
				
				img = scaled;
			}
			
			return img;
		} catch (Throwable e) {
			return null;
		}
	}

	public byte[] toJpegBytes(int newWidth, int newHeight) {
		try {
			long t = System.currentTimeMillis();
			
			BufferedImage img = scaled(newWidth, newHeight);
			
			// encode the image as JPEG into memory
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// A null from scaled makes this constructor throw, so the method returns null. With no
			// JPEG writer it returns an empty array.
			IIOImage outputImage = new IIOImage(img, null, null);
			Iterator it = ImageIO.getImageWriters(new ImageTypeSpecifier(img), "JPEG");
			if (it.hasNext()) {
				ImageWriter writer = (ImageWriter) it.next();
				ImageOutputStream ios = ImageIO.createImageOutputStream(buf);
				writer.setOutput(ios);
				ImageWriteParam param = writer.getDefaultWriteParam();
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				param.setCompressionQuality(quality);
				writer.write(null, outputImage, param);
				writer.dispose();
				ios.close();
			}
			while (it.hasNext())
				((ImageWriter) it.next()).dispose();
			
			return buf.toByteArray();
			
		} catch (Throwable e) {
			return null;
		}
	}
	
	/**
	 * Returns false on any failure. It returns true whenever no step has thrown, which includes
	 * the case where no JPEG writer exists and nothing is written.
	 */
	public boolean writeJpeg(int newWidth, int newHeight, File destination) {
		try {
			BufferedImage img = scaled(newWidth, newHeight);
			
			// write the image as JPEG to the destination file
			IIOImage outputImage = new IIOImage(img, null, null);
			Iterator it = ImageIO.getImageWriters(new ImageTypeSpecifier(img), "JPEG");
			if (it.hasNext()) {
				ImageWriter writer = (ImageWriter) it.next();
				ImageOutputStream ios = ImageIO.createImageOutputStream(destination);
				try {
					writer.setOutput(ios);
					ImageWriteParam param = writer.getDefaultWriteParam();
					param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					param.setCompressionQuality(quality);
					writer.write(null, outputImage, param);
					writer.dispose();
				} finally {
					ios.close();
				}
			}
			while (it.hasNext())
				((ImageWriter) it.next()).dispose();
		
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	// blur kernel whose weights fall off with distance from the centre, normalised to sum 1
	private static Kernel createKernel(int radius) {
		float[] data = new float[radius * radius];
		int middle = radius / 2;
		float total = 0;			
		for (int i = 0; i < radius; i++) {
			for (int j = 0; j < radius; j++) {
				// For radius 3 the middle is 1 and each weight is 1/(1+4d). That gives 1 at the
				// centre, 0.2 beside it and about 0.150 on the diagonals, about 2.401 in total.
				// After normalising, the centre is about 0.417, each edge 0.083 and each corner
				// 0.063.
				data[i * radius + j] = (float)(1 / (1 + Math.sqrt((i - middle) * (i - middle) + (j - middle) * (j - middle)) * 4));
				total += data[i * radius + j];
			}
		}
		for (int i = 0; i < data.length; i++)
			data[i] /= total;
		
		return new Kernel(radius, radius, data);
	}
		
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}	

	public int getScaledWidth() {
		return scaledWidth;
	}
	
	public int getScaledHeight() {
		return scaledHeight;
	}
	
	private static void copyFile(File source, File dest) {
		try {
			FileInputStream in = new FileInputStream(source);
			try {
				FileOutputStream out = new FileOutputStream(dest);
				try {
					int read = 0;
					// read returns -1 only at end of stream; a zero count simply loops again.
					while(read >= 0) {
						read = in.read(buffer);
						if (read > 0)
							out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (Throwable e) {
			// Errors are printed and otherwise ignored, so one failed copy does not stop main.
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		File dir = new File("D:\\photos\\2005_08_24");  
		File thumbsdir = new File(dir, "thumbs");
		thumbsdir.mkdir();
		
		long t = System.currentTimeMillis();
		
		File[] files = dir.listFiles();
		// The name test is case-insensitive through upper-casing. The per-photo average divides by
		// every entry seen so far, JPG or not.
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().toUpperCase().endsWith(".JPG")) {
				System.out.println("processing: " + files[i].getName());
				copyFile(files[i], new File(thumbsdir, files[i].getName()));
			}
			System.out.println("time by photo: " + (System.currentTimeMillis() - t) / (i + 1));
		}
		System.out.println("time elapsed: " + (System.currentTimeMillis() - t));
	}
}
