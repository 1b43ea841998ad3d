/*
 * Reads the pixel width and height of an image's first frame, from a file or a byte array. Each
 * constructor opens an ImageIO input stream, asks the first matching ImageReader for the size of
 * image 0, disposes every reader the lookup returned and closes its streams. Width and height stay
 * 0 when no reader recognises the data or any IOException occurs, so callers get 0 for an
 * unreadable image.
 */
package app.imaging;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Gets image dimensions.
 */
public class ImageDimensions {
   private int width, height;

   public ImageDimensions(File file) {
      super();
      // Zero is the result left in place when the image cannot be read.
      width = 0;
      height = 0;
      FileInputStream fis = null;
      ImageInputStream iis = null;
      try {
        fis = new FileInputStream(file);
        iis = ImageIO.createImageInputStream(fis);
        Iterator readers = ImageIO.getImageReaders(iis);
        if (readers.hasNext()) {
            ImageReader reader = (ImageReader)readers.next();
            reader.setInput(iis);
            width = reader.getWidth(0);
            height = reader.getHeight(0);
            reader.dispose();
            // Readers beyond the first are never used but are disposed to free their resources.
            while (readers.hasNext()) {
               ((ImageReader)readers.next()).dispose();
            }
        }
      }
      catch (IOException iox) {}
      finally {
        // The ImageIO stream is closed before the file stream it wraps; close failures are
        // ignored.
        try { if (iis != null) iis.close(); } catch (IOException iox) {}
        try { if (fis != null) fis.close(); } catch (IOException iox) {}
      }
   }
   
   public ImageDimensions(byte[] data) {
      super();
      width = 0;
      height = 0;
      ImageInputStream iis = null;
      try {
        iis = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
        Iterator readers = ImageIO.getImageReaders(iis);
        if (readers.hasNext()) {
            ImageReader reader = (ImageReader)readers.next();
            reader.setInput(iis);
            width = reader.getWidth(0);
            height = reader.getHeight(0);
            reader.dispose();
            while (readers.hasNext()) {
               ((ImageReader)readers.next()).dispose();
            }
        }
      }
      catch (IOException iox) {}
      finally {
        try { if (iis != null) iis.close(); } catch (IOException iox) {}
      }
   }
      
   public int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }
}
