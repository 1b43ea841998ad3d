/*
 * Turns a BufferedImage into JPEG or PNG bytes, or writes a JPEG file, through the first ImageIO
 * writer registered for the image's type and format. Each method wraps the image in an IIOImage
 * without metadata or thumbnails, points the writer at an ImageOutputStream, writes, then disposes
 * that writer and every other writer the lookup returned. The in-memory encoders return null on
 * any error, while writeJpeg rethrows I/O failures as RuntimeException.
 */
package app.imaging;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Image encoder: encodes JPEGs and PNGs.
 */
public class ImageEncoder {

   /**
    * Encodes buffered image to JPEG. Returns null if an error occurs.
    */
   public static byte[] encodeJpeg(BufferedImage image, float quality) {
      try {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         IIOImage iimg = new IIOImage(image, null, null);
         // When no JPEG writer fits the image type, nothing is written and an empty array, not
         // null, is returned.
         Iterator i = ImageIO.getImageWriters(new ImageTypeSpecifier(image), "JPEG");            //$NON-NLS-1$
         if (i.hasNext()) {
            ImageWriter writer = (ImageWriter)i.next();
            ImageOutputStream ios = ImageIO.createImageOutputStream(out);
            writer.setOutput(ios);
            ImageWriteParam param = writer.getDefaultWriteParam();
            // Explicit mode is required for setCompressionQuality to take effect; quality runs
            // from 0.0 to 1.0, with higher values keeping more detail.
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality);
            writer.write(null, iimg, param);
            writer.dispose();
            // Closing flushes the stream's buffered output into out, which must happen before
            // toByteArray reads it.
            ios.close();
         }
         while (i.hasNext()) {
            ((ImageWriter)i.next()).dispose();
         }
         return out.toByteArray();
      }
      catch (Throwable t) {}
      return null;   
   }

   /**
    * Writes JPEG to a file. A failed write is thrown as a RuntimeException, so the caller does not
    * use a broken file.
    */
   public static void writeJpeg(BufferedImage image, float quality, File file) {
      try {
         IIOImage iimg = new IIOImage(image, null, null);
         Iterator i = ImageIO.getImageWriters(new ImageTypeSpecifier(image), "JPEG"); //$NON-NLS-1$
         if (i.hasNext()) {
            ImageWriter writer = (ImageWriter)i.next();
            ImageOutputStream ios = ImageIO.createImageOutputStream(file);
            // The finally block releases the writer and the file stream even when write fails,
            // before the exception is wrapped below.
            try {
               writer.setOutput(ios);
               ImageWriteParam param = writer.getDefaultWriteParam();
               param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
               param.setCompressionQuality(quality);
               writer.write(null, iimg, param);
            }
            finally {
               writer.dispose();
               ios.close();
            }
         }
         while (i.hasNext()) {
            ((ImageWriter)i.next()).dispose();
         }
      }
      catch (IOException t) {
         throw new RuntimeException(t);
      }
   }

   /**
    * Encodes buffered image to PNG. Returns null if an error occurs.
    */
   public static byte[] encodePng(BufferedImage image) {
      try {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         IIOImage iimg = new IIOImage(image, null, null);
         // PNG is written with the writer's default parameters, so no compression setting is
         // applied.
         Iterator i = ImageIO.getImageWriters(new ImageTypeSpecifier(image), "PNG"); //$NON-NLS-1$
         if (i.hasNext()) {
            ImageWriter writer = (ImageWriter)i.next();
            ImageOutputStream ios = ImageIO.createImageOutputStream(out);
            writer.setOutput(ios);
            writer.write(null, iimg, writer.getDefaultWriteParam());
            writer.dispose();
            ios.close();
         }
         while (i.hasNext()) {
            ((ImageWriter)i.next()).dispose();
         }
         return out.toByteArray();
      }
      catch (Throwable t) {}
      return null;   
   }

}
