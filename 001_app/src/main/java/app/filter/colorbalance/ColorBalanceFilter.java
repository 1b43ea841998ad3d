/*
 * Shifts each colour channel of an image up or down by its own weight option, with all three
 * neutral at 0.5. process builds one 256-entry lookup table per channel from the weights and
 * applies the tables with a LookupOp.
 */
package app.filter.colorbalance;

import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;

import app.imaging.ImageProcessor;
import app.imaging.Option;
import app.imaging.WeightedOption;
import w.a.d.i18n.LocalizedStrings;

public class ColorBalanceFilter implements ImageProcessor {
	
	private WeightedOption[] params;
	
	public ColorBalanceFilter() {
		params = new WeightedOption[3];
		params[0] = new WeightedOption(LocalizedStrings.getInstance().getString("imaging.edit_color_balance_red"), 0.5);
		params[1] = new WeightedOption(LocalizedStrings.getInstance().getString("imaging.edit_color_balance_green"), 0.5);
		params[2] = new WeightedOption(LocalizedStrings.getInstance().getString("imaging.edit_color_balance_blue"), 0.5);
	}
	
	public String getName() {
		return LocalizedStrings.getInstance().getString("imaging.edit_color_balance");
	}

	public Option getItem(int i) {
		return params[i];
	}
	public int getCount() {
		return 3;
	}

	public BufferedImage process(BufferedImage image) {
		double color1 = params[0].getWeight();
		double color2 = params[1].getWeight();
		double color3 = params[2].getWeight();
		
		short brightnesstable[][] = new short[3][256];
		// Each offset from the neutral 0.5 is scaled by 128 below. For example, a red weight of
		// 0.75 adds 32, so red input 100 maps to 132 and 240 clamps to 255.
		double scalingred = color1-0.5;
		double scalinggreen = color2-0.5;
		double scalingblue = color3-0.5;
		for (int i = 0; i < 256; i++) {
			brightnesstable[0][i] = (short)((byte)Math.max(0, Math.min(255, (int)(i + 128*scalingred))));
			brightnesstable[1][i] = (short)((byte)Math.max(0, Math.min(255, (int)(i + 128*scalinggreen))));
			brightnesstable[2][i] = (short)((byte)Math.max(0, Math.min(255, (int)(i + 128*scalingblue))));
		}
		
		// The three arrays are applied to the image's colour bands in order, starting at index
		// offset 0.
		ShortLookupTable shortLookup = new ShortLookupTable(0, brightnesstable);
		
		LookupOp lookup = new LookupOp(shortLookup, null);
		
		return lookup.filter(image, null);
	}

	/**
	 * True only when all three weights are at the neutral 0.5.
	 */
	public boolean isReady() {
		double color1 = params[0].getWeight();
		double color2 = params[1].getWeight();
		double color3 = params[2].getWeight();
		
		return color1 == 0.5 && color2 == 0.5 && color3 == 0.5;
	}
}
