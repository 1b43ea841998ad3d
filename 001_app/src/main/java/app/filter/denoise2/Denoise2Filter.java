/*
 * Softens noise by blending a per-channel 5x5 median filter over the original, with one weight
 * option setting its opacity. process pads the image with copies of its edge strips and calls
 * medianPixel for every padded pixel, writing into a separate image. That result is then
 * composited over the original, shifted back by the padding.
 */
package app.filter.denoise2;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import app.imaging.ImageProcessor;
import app.imaging.Option;
import app.imaging.WeightedOption;

public class Denoise2Filter implements ImageProcessor {
	
	private WeightedOption[] params;
	
	public Denoise2Filter() {
		params = new WeightedOption[1];
		params[0] = new WeightedOption("Denoise", 0.0);
	}
	public String getName() {
		return "Denoise 2";
	}

	public Option getItem(int i) {
		return params[i];
	}
	public int getCount() {
		return 1;
	}

	// per-channel median over a radius x radius window around (x, y)
	private int medianPixel(BufferedImage image, int x, int y, int radius) {
		// The arrays hold the full window, but only the first ri, gi and bi entries are filled,
		// since samples outside the image are skipped.
		double rs[] = new double[radius*radius];
		double gs[] = new double[radius*radius];
		double bs[] = new double[radius*radius];
		
		int ri = 0;
		int gi = 0;
		int bi = 0;
		for (int dx = 0; dx < radius; dx++) {
			for (int dy = 0; dy < radius; dy++) {
				int ix = x-(radius/2)+dx;
				int iy = y-(radius/2)+dy;
				if (ix < 0 || ix >= image.getWidth()) continue;
				if (iy < 0 || iy >= image.getHeight()) continue;
				
				int color = image.getRGB(ix, iy);
				int r = (color >> 16) & 255;
				int g = (color >> 8) & 255;
				int b = (color >> 0) & 255;
				
				rs[ri++] = r;
				gs[gi++] = g;
				bs[bi++] = b;
			}
		}
		
		// Only the filled prefix is sorted, and index count/2 then picks the median. That is 12 of
		// 25 samples for a full 5x5 window, or 4 of 9 at a corner, where only a 3x3 part lies
		// inside.
		Arrays.sort(rs, 0, ri);
		Arrays.sort(gs, 0, gi);
		Arrays.sort(bs, 0, bi);
		
		// Alpha is kept from the centre pixel; the channels occupy disjoint bits, so + combines
		// them like |.
		return (image.getRGB(x, y) & 0xFF000000) | ((int)rs[ri/2]<<16) + ((int)gs[gi/2]<<8) + (int)bs[bi/2];
	}

	public BufferedImage process(BufferedImage image) {
		int radius = 5;
		
		float weight = (float)params[0].getWeight();

		// With radius 5 the margin is 2 pixels, matching the -radius/2 offset used when
		// compositing the result.
		int border = radius/2;
		
		int width = image.getWidth();
		int height= image.getHeight();
		
		// create padded image
		BufferedImage padded = new BufferedImage(image.getWidth() + radius, image.getHeight() + radius, image.getType());
		Image img = Toolkit.getDefaultToolkit().createImage(image.getSource());
		Graphics g = padded.createGraphics();
		g.drawImage(img, border, border, null);
		g.copyArea(border, border, border, height, -border, 0);
		g.copyArea(width, border, border, height, border, 0);
		g.copyArea(border, border, width, border, 0, -border);
		g.copyArea(border, height, width, border, 0, border);
		g.copyArea(border, border, border, border, -border, -border);
		g.copyArea(width, border, border, border, border, -border);
		g.copyArea(border, height, border, border, -border, border);
		g.copyArea(width, height, border, border, border, border);
		g.dispose();
		
		System.gc();
		
		int done = 0;
		BufferedImage filtered = new BufferedImage(padded.getWidth(), padded.getHeight(), padded.getType());
		for (int x = 0; x < padded.getWidth(); x++) {
			for (int y = 0; y < padded.getHeight(); y++) {
				// Results go into a separate image, so each window sees only unfiltered
				// neighbours.
				filtered.setRGB(x, y, medianPixel(padded, x, y, radius));
				done++;
				// Progress is printed only when the percentage is an exact multiple of 10, which
				// depends on how the padded pixel count divides.
				double prog = 100.0 * done / (padded.getWidth()*padded.getHeight());
				if (prog % 10 == 0) System.out.println(prog);
			}
		}
		
		BufferedImage newedImage = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
		Toolkit.getDefaultToolkit().createImage(padded.getSource());
		System.gc();
		
		Graphics2D g2 = newedImage.createGraphics();
		g2.drawImage(img,0,0,null);
		// The weight is the median result's alpha: 0 keeps the original, 1 shows only the filtered
		// pixels.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, weight));
		g2.drawImage(filtered,-radius/2,-radius/2,null);
		g2.dispose();
		
		System.gc();
		
		return newedImage;
	}

	public boolean isReady() {
		return params[0].getWeight() == 0;
	}
}
