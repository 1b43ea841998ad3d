/*
 * Blurs or sharpens an image by one weight option. A weight of 0.5 leaves the image unchanged,
 * lower weights blur with a square averaging kernel, and higher weights sharpen with a fixed 3x3
 * kernel. process pads the image with copies of its edge strips, convolves the padded copy, then
 * crops the margin off into an image of the original size and type.
 */
package app.filter.blursharpen;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.Kernel;

import app.imaging.ImageProcessor;
import app.imaging.Option;
import app.imaging.WeightedOption;
import w.a.d.i18n.LocalizedStrings;

public class BlurSharpenFilter implements ImageProcessor {
	
	private WeightedOption[] params;
	
	public BlurSharpenFilter() {
		params = new WeightedOption[1];
		params[0] = new WeightedOption(LocalizedStrings.getInstance().getString("imaging.edit_blur_sharpen_label"), 0.5);
	}
	public String getName() {
		return LocalizedStrings.getInstance().getString("imaging.edit_blur_sharpen");
	}

	public Option getItem(int i) {
		return params[i];
	}
	public int getCount() {
		return 1;
	}

	public BufferedImage process(BufferedImage image) {
		// Distance from the neutral 0.5: its sign picks blur or sharpen and its size picks the
		// kernel width. For example, weight 0.2 gives scaling -0.3, 0.3*5 = 1.5 truncates to 1, so
		// radius is 3.
		double scaling = params[0].getWeight()-0.5;
		int radius = 1+2*(int)(Math.abs(scaling)*5.0);

		// Margin width around the image; for radius 3 it is 2.
		int border = 1+radius/2;
		
		int width = image.getWidth();
		int height= image.getHeight();
		
		// create padded image
		BufferedImage padded = new BufferedImage(image.getWidth() + radius + 2, image.getHeight() + radius + 2, image.getType());
		Image img = Toolkit.getDefaultToolkit().createImage(image.getSource());
		Graphics g = padded.createGraphics();
		g.drawImage(img, border, border, null);
		// These copies fill the left, right, top and bottom margins, then the four corners, with
		// the adjacent strips of the image. The kernel then sees image pixels near the edges, and
		// the border EDGE_NO_OP leaves unfiltered lies inside the margin cropped away later.
		g.copyArea(border, border, border, height, -border, 0);
		g.copyArea(width, border, border, height, border, 0);
		g.copyArea(border, border, width, border, 0, -border);
		g.copyArea(border, height, width, border, 0, border);
		g.copyArea(border, border, border, border, -border, -border);
		g.copyArea(width, border, border, border, border, -border);
		g.copyArea(border, height, border, border, -border, border);
		g.copyArea(width, height, border, border, border, border);
		g.dispose();
		
		float kernel[] = null;
		if (scaling < 0) {
			// Box blur of radius*radius equal weights summing to 1, e.g. nine weights of 1/9 for
			// radius 3.
			kernel = new float[radius*radius];
			float ff = 1;
			float f = radius*radius;
			if (f != 0) ff /= f;
			for (int i = 0; i < radius*radius; i++) kernel[i] = ff;
			
			padded = new ConvolveOp(new Kernel(radius, radius, kernel), ConvolveOp.EDGE_NO_OP, null).filter(padded, null);
		} else if (scaling > 0) {
			// The weights of each sharpening kernel sum to 1, so flat areas keep their brightness;
			// a larger radius only selects a stronger 3x3 kernel.
			if (radius == 1) {
				kernel = new float[]{
						0f, -1/4f, 0f,
						-1/4f, 2f, -1/4f,
						0f, -1/4f, 0f
				};
				padded = new ConvolveOp(new Kernel(3, 3, kernel), ConvolveOp.EDGE_NO_OP, null).filter(padded, null);
			} else if (radius == 3) {
				kernel = new float[]{
						-1/4f, -1/4f, -1/4f,
						-1/4f, 3f, -1/4f,
						-1/4f, -1/4f, -1/4f
				};
				padded = new ConvolveOp(new Kernel(3, 3, kernel), ConvolveOp.EDGE_NO_OP, null).filter(padded, null);
			} else if (radius == 5) {
				kernel = new float[]{
						0f, -1f, 0f,
						-1f, 5f, -1f,
						0f, -1f, 0f
				};
				padded = new ConvolveOp(new Kernel(3, 3, kernel), ConvolveOp.EDGE_NO_OP, null).filter(padded, null);
			}
		} else {
			return image;
		}
		
		Image convolvedImg = Toolkit.getDefaultToolkit().createImage(padded.getSource());
		// Cuts the margin of width border back off, leaving a width x height region aligned with
		// the input.
		CropImageFilter cf = new CropImageFilter(border,border,width,height);
		img = Toolkit.getDefaultToolkit().createImage( new FilteredImageSource(convolvedImg.getSource(),cf));
		
		BufferedImage ret = new BufferedImage(width, height, image.getType());
		Graphics retg = ret.getGraphics();
		retg.drawImage(img, 0, 0, width, height, null);
		retg.dispose();
		
		System.gc();
		
		return ret;
	}

	/**
	 * True only at the neutral weight, where process returns the input unchanged.
	 */
	public boolean isReady() {
		return params[0].getWeight() == 0.5;
	}
}
