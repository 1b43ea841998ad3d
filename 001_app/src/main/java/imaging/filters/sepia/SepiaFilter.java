/*
 * Gives an image a sepia tone when its one checkbox is set. process converts the image to
 * grayscale in an RGB buffer. It then builds per-channel curves that warm each gray level and
 * compress its contrast, and applies them with a LookupOp. With the checkbox clear, the input
 * image is returned untouched.
 */
package imaging.filters.sepia;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;

import app.imaging.ImageProcessor;
import app.imaging.FlagElement;
import app.imaging.Option;
import w.a.d.i18n.LocalizedStrings;

public class SepiaFilter implements ImageProcessor
{
    /**
     * The single checkbox at index 0 that getItem returns and process checks.
     */
    private FlagElement[] adjustments = new FlagElement[1];

    public SepiaFilter()
    {
        this.adjustments[0] = new FlagElement(LocalizedStrings.getInstance().getString(
            "imaging.edit_sepia_apply"), false);
    }

    @Override
    public String getName()
    {
        return LocalizedStrings.getInstance().getString("imaging.edit_sepia");
    }

    @Override
    public Option getItem(final int i)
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
        {
            return image;
        }

        final boolean gray = this.adjustments[0].isFlag();

        final short[][] array = new short[3][256];

        final ColorConvertOp colorConvop = new ColorConvertOp(ColorSpace
            .getInstance(ColorSpace.CS_GRAY), null);

        final BufferedImage temp = new BufferedImage(image.getWidth(), image.getHeight(),
            BufferedImage.TYPE_INT_RGB);

        // The gray pass puts the same level in all three bands, so the three curves below fully
        // determine the output color.
        colorConvop.filter(image, temp);

        for (int i = 0; i < 256; i++)
        {
            // sepia
            array[0][i] = (byte) Math.min(255, (int) (i + 51.2 + (i - 127) * .1 + (i - 127)
                * (-.23)));
            array[1][i] = (byte) Math.min(255, (int) (i + 25.6 + (i - 127) * .1 + (i - 127)
                * (-.23)));
            // Blue is only clamped below, because its largest value, 228 at level 255, stays under
            // 255; red and green never fall below 67 and 42, so they are only capped above.
            array[2][i] = (byte) Math.max(0, (int) (i - 10.24 + (i - 127) * .1 + (i - 127)
                * (-.23)));
        }

        final ShortLookupTable lookuptable = new ShortLookupTable(0, array);

        final LookupOp result = new LookupOp(lookuptable, null);

        return result.filter(temp, null);
       
    }

    @Override
    public boolean isReady()
    {
        // True only while the checkbox is clear, the case in which process returns the input
        // unchanged.
        return !this.adjustments[0].isFlag();
    }
}
