package w.a.d.tray;

import java.awt.Image;

/**
 * System tray factory.
 */
public class TrayFactory {
   /**
    * Replaced on the first call by the concrete factory chosen below, then reused for the whole
    * process.
    */
   private static TrayFactory instance;
   
   /**
    * Gets singleton instance.
    */
   public synchronized static TrayFactory getInstance() {
      if (instance == null) {
         instance = new TrayFactory();

         // Detect java.awt.SystemTray class
         Class clazz = null;
         try {
            clazz = instance.getClass().forName("java.awt.SystemTray");            
         }
         catch (Throwable t) {}
         
         // The base factory stays in use only if java.awt.SystemTray failed to load; it reports no
         // support and returns null icons.
         if (clazz != null) {
            instance = new SystemTrayFactory();
         }
      }
      return instance;
   }
   
   /**
    * Are tray icons supported?
    */
   public boolean isSupported() {
      return false;
   }
   
   /**
    * Creates an image in tray.
    */
   public TrayHandle createTrayIcon(Image[] images, String toolTip, TrayClickListener listener) {
      // Do nothing
      return null;
   }
}
