/*
 * Softens noise by blending a 3x3 weighted blur over the original, with one weight option setting
 * the blur's opacity. process pads the image with a one-pixel copy of its edges and convolves the
 * padded copy. It then composites the blur over the original, shifted back by the padding so the
 * margin falls outside the result.
 */
package app.filter.denoise;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

import app.imaging.ImageProcessor;
import app.imaging.Option;
import app.imaging.WeightedOption;

public class DenoiseFilter implements ImageProcessor {
	
	private WeightedOption[] params;
	
	public DenoiseFilter() {
		params = new WeightedOption[1];
		params[0] = new WeightedOption("Denoise", 0.0);
	}
	public String getName() {
		return "Denoise";
	}

	public Option getItem(int i) {
			return params[i];
	}
	public int getCount() {
		return 1;
	}

	public BufferedImage process(BufferedImage image) {
		float weight = (float)params[0].getWeight();

		int border = 1;
		
		int width = image.getWidth();
		int height= image.getHeight();
		
		// create padded image
		BufferedImage padded = new BufferedImage(image.getWidth() + 5, image.getHeight() + 5, image.getType());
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

		// Weights sum to 16/16, so overall brightness is kept; the centre counts four times as
		// much as each corner.
		float kernel[] = {1/16f, 2/16f, 1/16f,
				2/16f, 4/16f, 2/16f,
				1/16f, 2/16f, 1/16f};
		padded = new ConvolveOp(new Kernel(3, 3, kernel), ConvolveOp.EDGE_NO_OP, null).filter(padded, null);
		
		BufferedImage newedImage = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
		Toolkit.getDefaultToolkit().createImage(padded.getSource());
		System.gc();
		
		Graphics2D g2 = newedImage.createGraphics();
		g2.drawImage(img,0,0,null);
		// The weight becomes the blur's alpha: 0 keeps the original, 1 shows only the blur, and
		// 0.5 mixes them equally. AlphaComposite rejects values outside 0 to 1.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, weight));
		g2.drawImage(padded,-1,-1,null);
		g2.dispose();
		
		System.gc();
		
		return newedImage;
	}

	/**
	 * True only at weight 0, where the blend adds nothing.
	 */
	public boolean isReady() {
		return params[0].getWeight() == 0;
	}
}
