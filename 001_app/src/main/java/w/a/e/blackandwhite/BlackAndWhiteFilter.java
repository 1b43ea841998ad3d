package w.a.e.blackandwhite;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;

import w.a.d.i18n.LocalizedStrings;
import app.imaging.ImageProcessor;
import app.imaging.FlagElement;
import app.imaging.Option;

/**
 * Filter that converts the image to gray when its single flag parameter is set.
 */
public class BlackAndWhiteFilter implements ImageProcessor {
    /**
     * The different parameters of the filter.
     */
    private FlagElement[] parameters = new FlagElement[1];
    
    /**
     * Constructor.
     **/
    public BlackAndWhiteFilter() {
        this.parameters[0] = new FlagElement(LocalizedStrings.getInstance().getString("imaging.edit_black_and_white_apply"),false);
    }

    /**
     * Retrieve the filter name.
     *
     * @return The filter name.
     */
    public String getName() {
        return LocalizedStrings.getInstance().getString("imaging.edit_black_and_white");
    }

    /**
     * Retrieve the nth element of the filter (parameter).
     *
     * @param n The number of the element we want to retrieve.
     * @return The nth element of the filter.
     */
    public Option getItem(int n) {
        return this.parameters[n];
    }

    /**
     * Retrieve the number of elements.
     *
     * @return The number of elements.
     */
    public int getCount() {
        return 1;
    }

    /**
     * Filter the image.
     *
     * @param image The image to filter.
     * @return The filtered image.
     **/
    public BufferedImage process(BufferedImage image) {
        // When the flag is off, the input object itself is returned, not a copy.
        if(!this.parameters[0].isFlag())
            return image;
        
        // The image is converted to the gray color space and written into a TYPE_INT_RGB
        // destination, so each pixel gets equal R, G and B, and any source alpha is dropped.
        ColorConvertOp colorJ2D = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY),null);
        BufferedImage result = new BufferedImage(image.getWidth(),image.getHeight(),BufferedImage.TYPE_INT_RGB);
        colorJ2D.filter(image,result);
        return result;
    }
    
    /**
     * Is the process ready.
     *
     * @return True if the process is ready, false otherwise.
     */
    public boolean isReady()
    {
        // Reports true exactly when the flag is off.
        return !this.parameters[0].isFlag();
    }
}
