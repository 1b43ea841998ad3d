package w.a.d.tray;

import java.awt.PopupMenu;

/**
 * Tray icon handle.
 */
public interface TrayHandle {
   /**
    * Assigns a popup menu to the tray icon.
    * @param menu popup menu
    */
   void setPopupMenu(PopupMenu menu);
   
   /**
    * Hides icon.
    */
   void hide();
}
