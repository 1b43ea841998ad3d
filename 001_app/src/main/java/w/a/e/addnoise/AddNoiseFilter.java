package w.a.e.addnoise;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import w.a.d.i18n.LocalizedStrings;
import app.imaging.ImageProcessor;
import app.imaging.Option;
import app.imaging.WeightedOption;

/**
 * Filter that blends a tiled random noise pattern over the image.
 */
public class AddNoiseFilter implements ImageProcessor {
    /**
     * The different parameters of the filter.
     */
    private WeightedOption[] parameters = new WeightedOption[1];
    
    /**
     * Constructor.
     **/
    public AddNoiseFilter() {
        this.parameters[0] = new WeightedOption(LocalizedStrings.getInstance().getString("imaging.edit_add_noise_noise"),0.0);
    }

    /**
     * Retrieve the filter name.
     *
     * @return The filter name.
     */
    public String getName() {
        return LocalizedStrings.getInstance().getString("imaging.edit_add_noise");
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
     * Process the median pixel of a size*size array, starting one pixel before (x,y).
     * Pixels outside the image are skipped.
     *
     * @param image The image to read.
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param size The size of the array.
     * @return The median color.
     **/
    private int medianPixel(BufferedImage image, int x, int y, int size) {
        double[] red = new double[size*size];
        double[] green = new double[size*size];
        double[] blue = new double[size*size];
        int r = 0;
        int g = 0;
        int b = 0;
        for(int i=0; i<size; i++) {
            for(int j=0; j<size; j++) {
                if(x-1+i>=0 && x-1+i<image.getWidth() && y-1+j>=0 && y-1+j<image.getHeight()) {
                    int col = image.getRGB(x-1+i,y-1+j);
                    int R = (col>>16&0xFF);
                    int G = (col>>8&0xFF);
                    int B = (col&0xFF);
                    red[r++] = R;
                    green[g++] = G;
                    blue[b++] = B;
                }
            }
        }
        Arrays.sort(red);
        Arrays.sort(green);
        Arrays.sort(blue);
        return (((int)red[((int)(r/2))])<<16)+(((int)green[((int)(g/2))])<<8)+((int)blue[((int)(b/2))]);
    }

    /**
     * Filter the image.
     *
     * @param image The image to filter.
     * @return The filtered image.
     **/
     public BufferedImage process(BufferedImage image)
     {
         int i,j,R,G,B;
         
        float intensity = (float)this.parameters[0].getWeight();
        
        // The noise tile is one sixth of the image in each dimension, e.g. 600x400 gives 100x66.
        // An image under 6 pixels wide or high gives a zero dimension, which BufferedImage
        // rejects.
        BufferedImage sub = new BufferedImage(image.getWidth()/6,image.getHeight()/6,BufferedImage.TYPE_INT_RGB);
        BufferedImage img = new BufferedImage(image.getWidth(),image.getHeight(),image.getType());
        for(i=0; i<sub.getWidth(); i++) {
            for(j=0; j<sub.getHeight(); j++) {
                int col = image.getRGB(i,j);
                R = (col>>16)&0xFF;
                G = (col>>8)&0xFF;
                B = (col&0xFF);
                // 500*(random-0.5) lies in -250..250. The (byte) cast wraps it into -128..127, so
                // the channel falls in 72..327 before being clamped to 72..255.
                R = Math.max(0,Math.min(255,200+(byte)(500*(Math.random()-0.5))));
                G = Math.max(0,Math.min(255,200+(byte)(500*(Math.random()-0.5))));
                B = Math.max(0,Math.min(255,200+(byte)(500*(Math.random()-0.5))));
                sub.setRGB(i,j,(R<<16)+(G<<8)+B);
            }
        }
        Image img1 = Toolkit.getDefaultToolkit().createImage(image.getSource());
        Image img2 = Toolkit.getDefaultToolkit().createImage(sub.getSource());
        Graphics2D g = img.createGraphics();
        // The original is drawn opaque first, so the noise tiles blend over it.
        g.drawImage(img1,0,0,null);
        // Alpha is weight/5, so weight 1 gives 0.2. AlphaComposite rejects alpha outside 0..1, so
        // weights outside 0..5 throw.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(intensity)/5));
        // Tiles step by the tile size and tiles past the right or bottom edge are clipped. For
        // example width 605 gives 100-pixel tiles, seven per row.
        for(i=0; i<image.getWidth(); i+=sub.getWidth()) {
            for(j=0; j<image.getHeight(); j+=sub.getHeight()) {
                g.drawImage(img2,i,j,null);
            }
        }
        g.dispose();
        System.gc();
        
        return img;
    }
    
    /**
     * Is the process ready.
     *
     * @return True if the process is ready, false otherwise.
     */
    public boolean isReady()
    {
        // Ready exactly when the intensity is 0.
        return this.parameters[0].getWeight() == 0;
    }
}
