/*
 * Shifts an image's color balance between warm and cool using one weight, where 0.5 means no
 * change. process builds three per-channel lookup tables from the distance to 0.5. Red and blue
 * move by equal and opposite amounts, and green gets a small shift whose size depends on
 * direction. The tables are then applied with a LookupOp.
 */
package imaging.filters.colortemp;

import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;

import app.imaging.ImageProcessor;
import app.imaging.Option;
import app.imaging.WeightedOption;
import w.a.d.i18n.LocalizedStrings;

public class ColorTemperatureFilter implements ImageProcessor
{
	private WeightedOption[] parameters = new WeightedOption[1];

	public ColorTemperatureFilter()
	{
		this.parameters[0] = new WeightedOption(LocalizedStrings.getInstance().getString("imaging.edit_color_temperature"), .5);
	}

	@Override
	public String getName()
	{
		return LocalizedStrings.getInstance().getString("imaging.edit_color_temperature");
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
		final double warm = this.parameters[0].getWeight();

		final short		   array[][] = new short[3][256];

		// Above 0.5 the image warms. At a weight of 0.9, red gains 51.2, green gains 4 and blue
		// loses 51.2, so level 100 becomes 151, 104 and 48 after truncation.
		if (warm - .5d > 0)
			for (int i = 0; i < 256; i++)
			{
				array[0][i] = (byte) Math.max(0, Math.min(255, (int) (i + (256 / 2d) * (warm - .5))));
				array[1][i] = (byte) Math.max(0, Math.min(255, (int) (i + (2 / 2d) * 10 * (warm - .5))));
				array[2][i] = (byte) Math.max(0, Math.min(255, (int) (i - (256 / 2d) * (warm - .5))));
			}
		else
			for (int i = 0; i < 256; i++)
			{
				// At or below 0.5 the image cools. At a weight of 0.1, red loses 51.2, green gains
				// 1.6 and blue gains 51.2, with each result clamped to 0..255.
				array[0][i] = (byte) Math.max(0, Math.min(255, (int) (i + (256 / 2d) * (warm - .5))));
				array[1][i] = (byte) Math.max(0, Math.min(255, (int) (i - (2 / 2d) * 4 * (warm - .5))));
				array[2][i] = (byte) Math.max(0, Math.min(255, (int) (i - (256 / 2d) * (warm - .5))));
			}

		final ShortLookupTable lookuptable = new ShortLookupTable(0, array);

		final LookupOp 		   result 	   = new LookupOp(lookuptable, null);

		return result.filter(image, null);
	}

	@Override
	public boolean isReady()
	{
		// True only at exactly 0.5, where every offset is zero.
		return this.parameters[0].getWeight() - .5 == 0;
	}
}
