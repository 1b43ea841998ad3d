package w.a.d.tray;

/**
 * Tray icon click listener.
 */
public interface TrayClickListener {
   /**
    * Called when user clicks tray icon.
    * @param handle trayIcon handle 
    */
   void onIconClicked(TrayHandle handle);
}
