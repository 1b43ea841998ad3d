/*
 * Automatically sets levels for each color channel separately when its one checkbox is set.
 * process samples a quarter-size copy of the image and builds separate red, green and blue
 * histograms. For each channel it finds the darkest and brightest levels with enough pixels, and
 * builds a lookup curve that stretches that span to 0..255. The three curves are applied to the
 * full-size image, so a color cast in one channel is corrected independently of the others.
 */
package imaging.filters.autolevels;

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

public class AutoLevelsFilter implements ImageProcessor
{
	/**
	 * The single checkbox exposed through getItem; only index 0 exists, in line with getCount
	 * returning 1.
	 */
	private FlagElement[] adjustments = new FlagElement[1];
	

	public AutoLevelsFilter() {
		this.adjustments[0] = new FlagElement(LocalizedStrings.getInstance().getString("imaging.edit_automatic_levels_apply"), false);
	}

	@Override
	public String getName()
	{
		return LocalizedStrings.getInstance().getString("imaging.edit_automatic_levels");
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

	@Override
	public BufferedImage process(final BufferedImage image)
	{
		if (!this.adjustments[0].isFlag())
			return image;

		short array[][] = new short[3][256];

		int r, g, b;
		int color;

		final double 			  scaleFactor1 = .25d;

		final AffineTransform 	  aff1		= new AffineTransform();

		aff1.scale(scaleFactor1, scaleFactor1);

		final AffineTransformOp   transorm 	   =
				new AffineTransformOp(aff1, AffineTransformOp.TYPE_BILINEAR);

		final BufferedImage 	  buff 	   = new BufferedImage((int) (image.getWidth() * scaleFactor1),
																																															 (int) (image.getHeight() * scaleFactor1),
																																															 image.getType());

		// Bilinear scaling by 0.25 on each axis: an 800x600 image becomes 200x150, which gives
		// 30000 sampled pixels.
		final BufferedImage 	  smallerImage = transorm.filter(image, null);
		

		int highestContrast = -1;
		int highestR = 256;
		int highestG = 256;
		int highestB = 256;
		int lowestContrast = -1;
		int lowestR = -1;
		int lowestG = -1;
		int lowestB = -1;
		

		final int[] histogramR = new int[256];

		final int[] histogramG = new int[256];

		final int[] histogramB = new int[256];

		for (int i = 0; i < smallerImage.getWidth(); i++)
			for (int j = 0; j < smallerImage.getHeight(); j++)
			{
				color = smallerImage.getRGB(i, j);
				// Unpacks the red, green and blue bytes of the packed RGB value; any alpha byte is
				// discarded by the masks.
				r = (color >> 16) & 0xff;
				g = (color >> 8) & 0xff;
				b = color & 0xff;

				histogramR[r]++;
				histogramG[g]++;
				histogramB[b]++;
			}

		smallerImage.flush();

		System.gc();

		// per channel, find the darkest and brightest levels that hold enough pixels
		for (int i = 0; i < 256; i++)
		{
			// The threshold is 0.03% of the sampled pixels, 9 for 30000, and a level needs
			// strictly more than that. The upward scan leaves each lowest value at the brightest
			// qualifying level, and the downward index leaves each highest value at the darkest.
			if (histogramR[i] > smallerImage.getWidth() * smallerImage.getHeight() *
																																																																																																																																												  .0003)
				lowestR = i;

			if (histogramG[i] > smallerImage.getWidth() * smallerImage.getHeight() *
																																																																																																																																												  .0003)
				lowestG = i;

			if (histogramB[i] > smallerImage.getWidth() * smallerImage.getHeight() *
																																																																																																																																												  .0003)
				lowestB = i;

			if (histogramR[255 - i] > smallerImage.getWidth() * smallerImage.getHeight() *
																																																																																																																																														  .0003)
				highestR = 255 - i;

			if (histogramG[255 - i] > smallerImage.getWidth() * smallerImage.getHeight() *
																																																																																																																																														  .0003)
				highestG = 255 - i;

			if (histogramB[255 - i] > smallerImage.getWidth() * smallerImage.getHeight() *
																																																																																																																																														  .0003)
				highestB = 255 - i;

		}

		// A flat channel has no range to stretch, so each of its levels maps to itself.
		if (lowestR == highestR) { highestR = 0; lowestR = 255; }
		if (lowestG == highestG) { highestG = 0; lowestG = 255; }
		if (lowestB == highestB) { highestB = 0; lowestB = 255; }

		for (int i = 0; i < 256; i++)
		{
			// Each channel gets its own stretch. If red qualifies over 20..220, then 20 maps to 0,
			// 120 to 127.5 and 220 to 255. Levels below 20 or above 220 are clamped to 0 and 255
			// before the cast.
			array[0][i] = (byte) Math.max(0, Math.min(255, (i - highestR) * 255d / (lowestR - highestR)));
			array[1][i] = (byte) Math.max(0, Math.min(255, (i - highestG) * 255d / (lowestG - highestG)));
			array[2][i] = (byte) Math.max(0, Math.min(255, (i - highestB) * 255d / (lowestB - highestB)));
		}

		// Offset 0 makes entry i the output for input level i; rows 0, 1 and 2 apply to the red,
		// green and blue bands.
		final ShortLookupTable lookuptable = new ShortLookupTable(0, array);
		final BufferedImageOp result = new LookupOp(lookuptable, null);
		
		System.gc();

		return result.filter(image, null);
	}

	@Override
	public boolean isReady()
	{
		// Reports true only while the checkbox is clear, the case in which process hands back the
		// input image.
		return !adjustments[0].isFlag();
	}
}
