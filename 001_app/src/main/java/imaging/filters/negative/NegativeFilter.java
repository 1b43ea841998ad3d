/*
 * Inverts every level of an image through a single lookup table applied by a LookupOp. The
 * checkbox only affects isReady; process inverts its input whenever it is called.
 */
package imaging.filters.negative;

import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;

import app.imaging.ImageProcessor;
import app.imaging.FlagElement;
import app.imaging.Option;

public class NegativeFilter implements ImageProcessor
{
    /**
     * A single checkbox labelled "Negative", exposed at index 0 through getItem.
     */
    private FlagElement[] adjustments;
    private boolean enabled = false;

    public NegativeFilter()
    {
        adjustments = new FlagElement[1];
        adjustments[0] = new FlagElement("Negative", false);
    }

    @Override
    public String getName()
    {
        return "Negative";
    }

    @Override
    public Option getItem(final int i)
    {
        return adjustments[i];
    }

    @Override
    public int getCount()
    {
        return 1;
    }

    @Override
    public BufferedImage process(final BufferedImage image)
    {
        ShortLookupTable lookuptable;
        final short[] array = new short[256];
        for (int i = 0; i < 256; i++)
        {
            // Mirrors each level around the middle: 0 becomes 255, 200 becomes 55 and 255 becomes
            // 0.
            array[i] = (short) (255 - i);
        }

        // One table with offset 0, so the same inversion serves every band the op applies it to.
        lookuptable = new ShortLookupTable(0, array);

        final LookupOp result = new LookupOp(lookuptable, null);

        return result.filter(image, null);
    }

    @Override
    public boolean isReady()
    {
        // True only while the checkbox is clear.
        return !this.adjustments[0].isFlag();
    }

}
