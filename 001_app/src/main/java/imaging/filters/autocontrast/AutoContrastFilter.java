/*
 * Automatically stretches an image's contrast when its one checkbox is set. process samples a
 * quarter-size copy, builds a histogram of each pixel's largest RGB component, and finds the
 * darkest and brightest levels that hold enough pixels. It then builds one linear curve that maps
 * those two levels to 0 and 255, and applies it to all three color bands of the full-size image.
 */
package imaging.filters.autocontrast;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;

import app.imaging.ImageProcessor;
import app.imaging.FlagElement;
import app.imaging.Option;
import w.a.d.i18n.LocalizedStrings;

public class AutoContrastFilter implements ImageProcessor
{
	/**
	 * Holds the single checkbox returned by getItem; index 0 is the only valid index, matching
	 * getCount.
	 */
	private FlagElement[] adjustments = new FlagElement[1];
	

	public AutoContrastFilter()
	{
		this.adjustments[0] = new FlagElement(LocalizedStrings.getInstance().getString("imaging.edit_automatic_contrast_apply"), false);
	}

	@Override
	public String getName()
	{
		return LocalizedStrings.getInstance().getString("imaging.edit_automatic_contrast");
	}

	@Override
	public Option getItem(int i)
	{
		return this.adjustments[i];
	}

	@Override
	public int getCount()
	{
		return 1;
	}

	public BufferedImage process(final BufferedImage image)
	{
		if (!this.adjustments[0].isFlag())
			return image;

		int highestContrast = 256;
		int lowestContrast = -1;

		int highestR = -1;

		int highestG = -1;

		int highestB = -1;

		int lowestR = -1;

		short		   array[][] = new short[3][256];

		int			  maxI	  = -1;
		int[] histogram = new int[256];

		final double			  scaleFactor1 = .25d;

		int			  color;

		final AffineTransform   aff1		 = new AffineTransform();

		aff1.scale(scaleFactor1, scaleFactor1);

		final AffineTransformOp transorm     = new AffineTransformOp(aff1, AffineTransformOp.TYPE_BILINEAR);

		final BufferedImage 	  buff 	   = new BufferedImage((int) (image.getWidth() * scaleFactor1), (int) (image.getHeight() * scaleFactor1),
																																																																																																																																																																											 image.getType());
		// Bilinear quarter-scale copy: a 2000x1600 image becomes 500x400, so the histogram reads
		// one sixteenth as many pixels.
		final BufferedImage smallerImage = transorm.filter(image, null);

		for (int i = 0; i < smallerImage.getWidth(); i++)
			for (int j = 0; j < smallerImage.getHeight(); j++)
			{
				color = smallerImage.getRGB(i, j);

				// Each pixel is binned by the maximum of its red, green and blue values, so one
				// histogram drives all three bands.
				histogram[(Math.max(color >> 16 & 0xff, Math.max(color & 0x0000ff, color >> 8 & 0x0000ff)))]++;
			}

		smallerImage.flush();

		System.gc();

		// find the darkest and brightest levels that hold enough pixels
		for (int i = 0; i < 256; i++)
		{
			// A level qualifies with more than 0.03% of the sampled pixels, e.g. more than 60 of
			// 200000. Because i runs upward, lowestContrast ends as the brightest qualifying
			// level, and highestContrast, scanned from the top, ends as the darkest.
			if (histogram[i] > smallerImage.getWidth() * smallerImage.getHeight() * .0003)
				lowestContrast = i;
			if (histogram[255 - i] > smallerImage.getWidth() * smallerImage.getHeight() * .0003)
				highestContrast = 255 - i;
		}

		// A flat histogram has no range to stretch, so each level maps to itself.
		if (lowestContrast == highestContrast) { highestContrast = 0; lowestContrast = 255; }

		for (int i = 0; i < 256; i++)
		{
			// With qualifying levels 30..230, level 30 maps to 0, 130 to 127.5 and 230 to 255;
			// results outside 0..255 are clamped before the cast.
			array[0][i] = (short) (byte) Math.max(0, Math.min(255, (i - highestContrast) * 255d / (lowestContrast - highestContrast)));
			array[1][i] = (short) (byte) Math.max(0, Math.min(255, (i - highestContrast) * 255d / (lowestContrast - highestContrast)));
			array[2][i] = (short) (byte) Math.max(0, Math.min(255, (i - highestContrast) * 255d / (lowestContrast - highestContrast)));
		}

		final ShortLookupTable lookuptable = new ShortLookupTable(0, array);

		final BufferedImageOp  result	   = new LookupOp(lookuptable, null);

		System.gc();

		return result.filter(image, null);
	}

	@Override
	public boolean isReady()
	{
		// True only while the checkbox is clear, which is when process returns its input
		// unchanged.
		return !adjustments[0].isFlag();
	}
}
