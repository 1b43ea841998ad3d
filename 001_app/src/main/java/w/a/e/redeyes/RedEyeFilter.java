package w.a.e.redeyes;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import app.imaging.ImageProcessor;
import app.imaging.Option;
import app.imaging.WeightedOption;
import w.a.d.i18n.LocalizedStrings;

/**
 * Filter that turns reddish pixels to gray inside a diamond-shaped region around a chosen point.
 */
public class RedEyeFilter implements ImageProcessor {
    /**
     * The different parameters of the filter.
     */
    private WeightedOption[] parameters;
    /**
     * Transformation matrix for the pre-processing (RGB to XYZ).
     */
    private double[][] rgbToXyzMatrix = {
        {0.4124,0.3576,0.1805},
        {0.2126,0.7152,0.0722},
        {0.0193,0.1192,0.9505}
    };
    /**
     * Reference white point used for the XYZ to L*a*b* transformation.
     */
    private double[] whitePoint = {95.0429,100.0,108.89};
    
    
    /**
     * Constructor.
     **/
    public RedEyeFilter() {
        parameters = new WeightedOption[4];
        parameters[0] = new WeightedOption("Origine x",0.0);
        parameters[1] = new WeightedOption("Origine y",0.0);
        parameters[2] = new WeightedOption("Correction",0.0);
        parameters[3] = new WeightedOption("Taille de l'oeil",0.0);
    }

    /**
     * Retrieve the filter name.
     *
     * @return The filter name.
     */
    public String getName() {
        return LocalizedStrings.getInstance().getString("imaging.edit_red_eyes");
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
        return 4;
    }
    
    /**
     * Process the RGB to XYZ transformation.
     *
     * @param R Red channel.
     * @param G Green channel.
     * @param B Blue channel.
     * @return The translated color.
     */
    private double[] rgbToXyz(int R,int G,int B) {
        double[] res = new double[3];
        double varR = (((double)R)/255);
        double varG = (((double)G)/255);
        double varB = (((double)B)/255);
        // Removes the sRGB gamma: values up to 0.04045 use the linear segment, others the 2.4
        // power. For example 128/255 gives about 0.216.
        varR = varR<=0.04045?varR/12.92:Math.pow((varR+0.055)/1.055,2.4);
        varG = varG<=0.04045?varG/12.92:Math.pow((varG+0.055)/1.055,2.4);
        varB = varB<=0.04045?varB/12.92:Math.pow((varB+0.055)/1.055,2.4);
        // Scaled to 0..100 so the results are comparable with whitePoint.
        varR *= 100.0;
        varG *= 100.0;
        varB *= 100.0;
        res[0] = varR*rgbToXyzMatrix[0][0]+varG*rgbToXyzMatrix[0][1]+varB*rgbToXyzMatrix[0][2];
        res[1] = varR*rgbToXyzMatrix[1][0]+varG*rgbToXyzMatrix[1][1]+varB*rgbToXyzMatrix[1][2];
        res[2] = varR*rgbToXyzMatrix[2][0]+varG*rgbToXyzMatrix[2][1]+varB*rgbToXyzMatrix[2][2];
        return res;
    }

    /**
     * Process the RGB to XYZ transformation.
     *
     * @param RGB RGB values.
     * @return The translated color.
     */
    private double[] rgbToXyz(int[] RGB) {
        return rgbToXyz(RGB[0],RGB[1],RGB[2]);
    }
    
    /**
     * Process the XYZ to L*a*b* transformation.
     *
     * @param X X channel.
     * @param Y Y channel.
     * @param Z Z channel.
     * @return The translated color.
     */
    private double[] xyzToLab(double X, double Y, double Z) {
        double[] res = new double[3];
        double varX = X/whitePoint[0];
        double varY = Y/whitePoint[1];
        double varZ = Z/whitePoint[2];
        // Below 0.008856 a linear segment replaces the cube root, keeping very small ratios finite
        // and continuous with the curve.
        varX = varX>0.008856?Math.pow(varX,1.0/3.0):(7.787*varX)+(16.0/116.0);
        varY = varY>0.008856?Math.pow(varY,1.0/3.0):(7.787*varY)+(16.0/116.0);
        varZ = varZ>0.008856?Math.pow(varZ,1.0/3.0):(7.787*varZ)+(16.0/116.0);
        // L* depends on Y only: 0 for black and 100 when Y equals the white point (varY = 1 gives
        // 116 - 16).
        res[0] = (116*varY)-16;
        res[1] = 500*(varX-varY);
        res[2] = 200*(varY-varZ);
        return res;
    }

    /**
     * Process the XYZ to L*a*b* transformation.
     *
     * @param XYZ XYZ values.
     * @return The translated color.
     */
    private double[] xyzToLab(double[] XYZ) {
        return xyzToLab(XYZ[0],XYZ[1],XYZ[2]);
    }
    
    /**
     * Filter the image.
     *
     * @param image The image to filter.
     * @return The filtered image.
     **/
    public BufferedImage process(BufferedImage image) {
        // The weights are truncated to whole pixels for the origin. Correction is 50 per unit and
        // size is 20 pixels per unit, so weight 0.5 gives size 10.
        Point p = new Point((int)parameters[0].getWeight(),(int)parameters[1].getWeight());
        
        double correction = 50.0*parameters[2].getWeight();
        int size = (int)(20.0*parameters[3].getWeight());
        // The scanned region spans 2*size in each direction starting here, so it is centered on
        // the chosen point.
        p.x -= size;
        p.y -= size;
        
        /* Initialization of the image: copy the whole given image */
        BufferedImage image_comp = new BufferedImage(image.getWidth(),image.getHeight(),image.getType());
        // The whole source is copied first, so pixels outside the region or not matched keep their
        // original color.
        Image img = Toolkit.getDefaultToolkit().createImage(image.getSource());
        Graphics2D g = image_comp.createGraphics();
        g.drawImage(img,0,0,null);
        g.dispose();
        /* Reverse triangle computing (top half) */
        for(int i=0; i<size; i++) {
            // Top half: each row widens by one column on each side. With size = 10, row 0 covers j
            // 5..14, row 4 covers 1..18, and from row 5 on it is clamped to 0..19.
            for(int j=Math.max(0,Math.round(size/2.0f)-i); j<Math.min(size*2,Math.floor(size/2.0f)+size+i); j++) {
                if(p.x+j<0 || p.y+i<0 || p.x+j>=image.getWidth() || p.y+i>=image.getHeight()) {
                    continue;
                }
                int col = image.getRGB(p.x+j,p.y+i);
                int R = (col>>16)&0xff;
                int G = (col>>8)&0xff;
                int B = col&0xff;
                double[] lab = xyzToLab(rgbToXyz(R,G,B));
                // A pixel counts as red when a* > -15 - correction, b* > 0 and L* > 25. A larger
                // correction admits more pixels.
                if(lab[1]>-15-correction && lab[2]>0 && lab[0]>25) {
                    // Integer weights 31/61/8 sum to 100. For example (200,50,50) gives 9650/100 =
                    // 96.
                    int conversion = (int)(((R*31+G*61+B*8)/100));
                    image_comp.setRGB(p.x+j,p.y+i,(col&0xff000000)+(conversion<<16)+(conversion<<8)+conversion);
                }
            }
        }
        /* Triangle computing (bottom half) */
        for(int i=size; i<size*2; i++) {
            // Bottom half narrows again. With size = 10, rows 10..15 cover j 0..19 and row 19
            // covers 4..15.
            for(int j=Math.max(0,i-size-(byte)Math.floor(size/2)); j<Math.min(size*2,size*2+(byte)Math.floor(size/2)-i+size); j++) {
                if(p.x+j<0 || p.y+i<0 || p.x+j>=image.getWidth() || p.y+i>=image.getHeight()) {
                    continue;
                }
                int col = image.getRGB(p.x+j,p.y+i);
                int R = (col>>16)&0xff;
                int G = (col>>8)&0xff;
                int B = col&0xff;
                double[] lab = xyzToLab(rgbToXyz(R,G,B));
                if(lab[1]>-15-correction && lab[2]>0 && lab[0]>25) {
                    int conversion = (int)(((R*31+G*61+B*8)/100));
                    image_comp.setRGB(p.x+j,p.y+i,(col&0xff000000)+(conversion<<16)+(conversion<<8)+conversion);
                }
            }
        }
        return image_comp;
    }
    
    /**
     * Is the process ready.
     *
     * @return True if the process is ready, false otherwise.
     */
    public boolean isReady()
    {
        // Never ready, whatever the parameters.
        return false;
    }
}
