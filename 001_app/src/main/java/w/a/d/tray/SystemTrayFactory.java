/*
 * Creates SystemTrayIcon handles; TrayFactory picks this subclass when java.awt.SystemTray loads,
 * and support is then checked at run time.
 */
package w.a.d.tray;

import java.awt.Image;
import java.awt.SystemTray;

/**
 * SystemTrayIcon factory.
 */
public class SystemTrayFactory extends TrayFactory {

   /**
    * Is the system tray supported?
    */
   public boolean isSupported() {
      return SystemTray.isSupported();
   }
   
   public TrayHandle createTrayIcon(Image[] images, String toolTip, TrayClickListener listener) {
      return new SystemTrayIcon(images, toolTip, listener);
   }
}
