package w.a.e.whitebalance;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;

import app.imaging.ImageProcessor;
import app.imaging.Option;
import app.imaging.PointElement;

/**
 * Filter that adjusts each channel using the color of the pixel at the chosen point as the
 * reference.
 */
public class WhiteBalanceFilter implements ImageProcessor {
    /**
     * The different parameters of the filter.
     */
    private PointElement[] parameters;
    /**
     * Always false; returned by isReady.
     */
    private boolean enabled = false;
    
    /**
     * Constructor.
     **/
    public WhiteBalanceFilter() {
        parameters = new PointElement[1];
        parameters[0] = new PointElement("White Balance",null);
    }

    /**
     * Retrieve the filter name.
     *
     * @return The filter name.
     */
    public String getName() {
        return "White Balance";
    }

    /**
     * Retrieve the nth element of the filter (parameter).
     *
     * @param n The number of the element we want to retrieve.
     * @return The nth element of the filter.
     */
    public Option getItem(int n) {
        return parameters[n];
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
        Point p = ((PointElement)parameters[0]).getPosition();
        int px = p.x;
        int py = p.y;
        // A point outside the image returns the input
        // object unchanged.
        if(px<0 || py <0 || px>=image.getWidth() || py>=image.getHeight())
            return image;
        else {
            int c = image.getRGB(px,py);
            double refRed = (c>>16)&0xFF;
            double refGreen = (c>>8&0xFF);
            double refBlue = (c&0xFF);
            short[][] lookup = new short[3][256];
            // With a bright reference (channel mean above 140), each channel is scaled so its
            // reference value maps to 255. For example refRed = 200 gives j * 1.275, so input 200
            // becomes 255 and higher inputs clamp to 255.
            if((refRed+refGreen+refBlue)/3>140) {
                for (int j = 0; j < 256; j++) {
                    lookup[0][j] = (short)Math.max(0.0, Math.min(255.0, (j*(255.0/refRed))));
                    lookup[1][j] = (short)Math.max(0.0, Math.min(255.0, (j*(255.0/refGreen))));
                    lookup[2][j] = (short)Math.max(0.0, Math.min(255.0, (j*(255.0/refBlue))));
                }
            } else {
                // With a darker reference, each channel is shifted so its reference value maps to
                // 128. For example refRed = 100 adds 28, clamped to 0..255.
                for (int j = 0; j < 256; j++) {
                    lookup[0][j] = (short)Math.max(0.0, Math.min(255.0, (j+(128-refRed))));
                    lookup[1][j] = (short)Math.max(0.0, Math.min(255.0, (j+(128-refGreen))));
                    lookup[2][j] = (short)Math.max(0.0, Math.min(255.0, (j+(128-refBlue))));
                }
            }
            // Offset 0 because table indices are raw 0..255 samples; rows are ordered R, G, B to
            // match the sample bands.
            ShortLookupTable trans = new ShortLookupTable(0, lookup);
            LookupOp bf = new LookupOp(trans,null);
            BufferedImage dst = new BufferedImage(image.getWidth(),image.getHeight(),BufferedImage.TYPE_INT_RGB);
            bf.filter(image,dst);
            return dst;
        }
    }
    
    /**
     * Is the process ready.
     *
     * @return True if the process is ready, false otherwise.
     */
    public boolean isReady()
    {
        return enabled;
    }
}
