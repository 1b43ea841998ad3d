package w.a.e.saturation;

import java.awt.Color;
import java.awt.image.BufferedImage;

import w.a.d.i18n.LocalizedStrings;
import app.imaging.ImageProcessor;
import app.imaging.Option;
import app.imaging.WeightedOption;

/**
 * Filter that scales HSB saturation by a weight; 0.5 leaves it unchanged.
 */
public class SaturationFilter implements ImageProcessor {
    /**
     * The different parameters of the filter.
     */
    private WeightedOption[] parameters = new WeightedOption[1];
    
    /**
     * Constructor.
     **/
    public SaturationFilter() {
        this.parameters[0] = new WeightedOption(LocalizedStrings.getInstance().getString("imaging.edit_saturation"),0.5);
    }

    /**
     * Retrieve the filter name.
     *
     * @return The filter name.
     */
    public String getName() {
        return LocalizedStrings.getInstance().getString("imaging.edit_saturation");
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
    public BufferedImage process(BufferedImage image)
    {
        float saturation = (float)this.parameters[0].getWeight();

        int i,j,r,g,b;
        float[] ccol = new float[3];
	
        // The output is TYPE_INT_RGB, so any source alpha is dropped.
        BufferedImage img = new BufferedImage(image.getWidth(),image.getHeight(),BufferedImage.TYPE_INT_RGB);
        for(i=0; i<image.getWidth(); i++)
        {
            for(j=0; j<image.getHeight(); j++)
            {
		int c = image.getRGB(i,j);
		r = (c >> 16)&0xFF;
		g = (c >> 8)&0xFF;
		b = c&0xFF;
                
		Color.RGBtoHSB(r,g,b,ccol);
		// Saturation is multiplied by 2*weight and capped at 1. Weight 0 gives gray, 0.5 keeps it,
		// and 1 doubles it, so 0.3 becomes 0.6.
		r = Math.min(255,Color.HSBtoRGB(ccol[0],Math.min(1,2*ccol[1]*saturation),ccol[2]));
		img.setRGB(i,j,r);
            }
        }
        return img;
    }
    
    /**
     * Is the process ready.
     *
     * @return True if the process is ready, false otherwise.
     */
    public boolean isReady()
    {
        // Ready exactly when the weight is the neutral 0.5, compared by exact equality.
        return this.parameters[0].getWeight() == 0.5;
    }
}
