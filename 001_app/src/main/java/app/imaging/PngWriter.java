/*
 * Writes a BufferedImage to a file as PNG using the first ImageIO writer for the image's type,
 * with default parameters. Every error during writing or closing is swallowed, so the method
 * returns normally either way; if no PNG writer fits, no file is written.
 */
package app.imaging;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes PNG.
 */
public class PngWriter {

   public static void writePng(BufferedImage image, File file) {
      IIOImage iimg = new IIOImage(image, null, null);
      Iterator i = ImageIO.getImageWriters(new ImageTypeSpecifier(image), "PNG"); //$NON-NLS-1$
      if (i.hasNext()) {
         ImageWriter writer = (ImageWriter)i.next();
         ImageOutputStream out = null;
         try {
            out = ImageIO.createImageOutputStream(file);
            writer.setOutput(out);
            writer.write(null, iimg, writer.getDefaultWriteParam());
         }
         catch (Throwable t) {}
         finally {
            writer.dispose();
            if (out != null) {
               try {
                  out.close();
               }
               catch (Throwable t) {}
            }
         }
      }
      // Unused writers from the lookup are disposed.
      while (i.hasNext()) {
         ((ImageWriter)i.next()).dispose();
      }
   }
}
