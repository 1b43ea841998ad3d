package w.a.d.desktop;

import java.io.File;

/**
 * Opens files using the default desktop handlers.
 */
public class DesktopOpener {
   
   /**
    * Opens file using Desktop.open().
    * @param file file to open
    * @return true if Desktop.open() succeded.
    */
   public static boolean open(File file) {
      try {
         // If java.awt.Desktop is absent, forName throws and the method returns false from the
         // catch.
         Class clazz = file.getClass().forName("java.awt.Desktop");            //$NON-NLS-1$
         if (clazz == null) {
            // Desktop API is not available...
            return false;
         }
   
         // Get current Desktop instance
         Object desktop = clazz.getMethod("getDesktop").invoke(null); //$NON-NLS-1$
         if (desktop == null) {
            // Desktop is not supported by this JVM
            return false;
         }
   
         // Finally, open the file.
         desktop.getClass().getMethod("open", file.getClass()).invoke(desktop, file); //$NON-NLS-1$
         return true;
      }
      catch (Throwable t) {}
      return false;
   }
}
