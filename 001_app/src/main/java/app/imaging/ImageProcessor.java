package app.imaging;

import java.awt.image.BufferedImage;

/**
 * Image processor. Any image manipulation should be available via this interface.
 */
public interface ImageProcessor {

   /**
    * Gets name.
    */
   String getName();

   /**
    * Gets number of processor's elements.
    * @see Option
    */
   int getCount();
   
   /**
    * Gets processor element at index [0..count-1].
    * @see Option
    */
   Option getItem(int index);
      
   /**
    * Processes the image.
    */
   BufferedImage process(BufferedImage image);
   
   /**
    * @return image processor is ready to use.
    */
   boolean isReady();
}
