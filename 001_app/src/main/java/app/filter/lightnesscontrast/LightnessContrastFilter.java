/*
 * Adjusts lightness and contrast, with separate contrast for dark and bright tones, through four
 * weight options that are neutral at 0.5. process turns them into one 256-entry tone curve, copies
 * it into three channel tables, and applies them with a LookupOp.
 */
package app.filter.lightnesscontrast;

import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;

import app.imaging.ImageProcessor;
import app.imaging.Option;
import app.imaging.WeightedOption;
import w.a.d.i18n.LocalizedStrings;

public class LightnessContrastFilter implements ImageProcessor {
	
	private WeightedOption[] params;
	
	public LightnessContrastFilter() {
		params = new WeightedOption[4];
		params[0] = new WeightedOption(LocalizedStrings.getInstance().getString("imaging.edit_lightness_contrast_lightness"), 0.5);
		params[1] = new WeightedOption(LocalizedStrings.getInstance().getString("imaging.edit_lightness_contrast_contrast"), 0.5);
		params[2] = new WeightedOption(LocalizedStrings.getInstance().getString("imaging.edit_lightness_contrast_highlights"), 0.5);
		params[3] = new WeightedOption(LocalizedStrings.getInstance().getString("imaging.edit_lightness_contrast_shadows"), 0.5);
	}
	
	public String getName() {
		return LocalizedStrings.getInstance().getString("imaging.edit_lightness_contrast");
	}

	public Option getItem(int i) {
		return params[i];
	}
	public int getCount() {
		return 4;
	}
    
	public BufferedImage process(BufferedImage image) {
		double lightness = params[0].getWeight();
		double contrast = params[1].getWeight();
		double highlights = params[2].getWeight();
		double shadows = params[3].getWeight();
		
		short brightnesstable[][] = new short[3][256];
		for (int i = 0; i < 256; i++) {
			// Inputs below 128 scale by the shadows weight and inputs from 128 up by the
			// highlights weight, so the two halves of the curve can have different slopes around
			// the midpoint.
			if (i < 128) {
				// Slope is contrast*shadows*4 and the midpoint maps to lightness*256. At defaults
				// these are 1 and 128, so entry i equals i. With contrast 1.0 the slope is 2, so
				// 100 maps to (100-128)*2+128 = 72.
				brightnesstable[0][i] = (short)Math.max(0, Math.min(255, (int)((i-128)*contrast*shadows*4.0+lightness*256.0)));
				brightnesstable[1][i] = (short)Math.max(0, Math.min(255, (int)((i-128)*contrast*shadows*4.0+lightness*256.0)));
				brightnesstable[2][i] = (short)Math.max(0, Math.min(255, (int)((i-128)*contrast*shadows*4.0+lightness*256.0)));
			} else {
				brightnesstable[0][i] = (short)Math.max(0, Math.min(255, (int)((i-128)*contrast*highlights*4.0+lightness*256.0)));
				brightnesstable[1][i] = (short)Math.max(0, Math.min(255, (int)((i-128)*contrast*highlights*4.0+lightness*256.0)));
				brightnesstable[2][i] = (short)Math.max(0, Math.min(255, (int)((i-128)*contrast*highlights*4.0+lightness*256.0)));
			}
		}

		// The three identical tables are applied to the colour bands in order from index 0.
		ShortLookupTable shortLookup = new ShortLookupTable(0, brightnesstable);
		
		LookupOp lookup = new LookupOp(shortLookup, null);
		
		return lookup.filter(image, null);
	}
	
	public boolean isReady() {
		double lightness = params[0].getWeight();
		double contrast = params[1].getWeight();
		double highlights = params[2].getWeight();
		double shadows = params[3].getWeight();
		
		// True only when all four weights are neutral, where the curve is the identity.
		return lightness == 0.5 && contrast == 0.5 && highlights == 0.5 && shadows == 0.5;
	}
}
