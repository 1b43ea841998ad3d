/*
 * Tints an image with a single hue chosen by its weight option. process first converts the image
 * to grayscale in an RGB buffer. It then adds a fixed per-channel offset derived from that hue at
 * fixed saturation and brightness. This filter has no on/off switch; it always produces a tinted
 * image.
 */
package imaging.filters.colorize;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;

import app.imaging.ImageProcessor;
import app.imaging.Option;
import app.imaging.WeightedOption;

public class ColorizeFilter implements ImageProcessor
{
	private WeightedOption[] parameters = new WeightedOption[1];

	public ColorizeFilter()
	{
		this.parameters[0] = new WeightedOption("Couleur", .5);
	}

	@Override
	public String getName()
	{
		return "Coloriser";
	}

	@Override
	public Option getItem(int i)
	{
		return this.parameters[i];
	}

	@Override
	public int getCount()
	{
		return 1;
	}

	@Override
	public BufferedImage process(final BufferedImage image)
	{
		// The weight is used directly as the HSB hue, with 0.5 as the default.
		final float hue = (float) parameters[0].getWeight();

		final short array[][] = new short[3][256];

		final ColorConvertOp colorConvop = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);

		final BufferedImage temp2 = new BufferedImage(image.getWidth(), image.getHeight(),
																																																											 BufferedImage.TYPE_INT_RGB);
		
		// The gray conversion writes equal levels into all three bands of temp2, so the later
		// offsets alone decide the tint.
		colorConvop.filter(image, temp2);
		
		

		// Takes the red byte of the hue at saturation 0.9 and brightness 0.4, scaled to 80%; the
		// green and blue offsets below follow the same pattern.
		final double redadd = ((Color.HSBtoRGB(hue, 0.9f, .40f) >> 16) & 0xff) * .8;
		final double greenadd = ((Color.HSBtoRGB(hue, 0.9f, .40f) >> 8) & 0xff) * .8;
		final double blueadd = (Color.HSBtoRGB(hue, 0.9f, .40f) & 0xff) * .8;

		final ShortLookupTable lookuptable = new ShortLookupTable(0, array);

		for (int i = 0; i < 256; i++)
		{
			// Adds the channel offset to each gray level and caps the result at 255.
			array[0][i] = (byte) Math.min(255, i + redadd);
			array[1][i] = (byte) Math.min(255, i + greenadd);
			array[2][i] = (byte) Math.min(255, i + blueadd);
		}

		final LookupOp result = new LookupOp(lookuptable, null);
		return result.filter(temp2, null);
	}

	@Override
	public boolean isReady()
	{
		// Always false, so the filter is never reported as having nothing to do.
		return false;
	}
}
