/*
 * Shows one AWT tray icon with a tooltip and forwards non-popup mouse releases to a
 * TrayClickListener. The constructor adds the icon to the system tray and registers this object
 * with EventDispatcher; onQueued removes the icon again.
 */
package w.a.d.tray;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import app.events2.EventDispatcher;
import app.events2.Listener;

/**
 * System tray icon wrapper.
 */
public class SystemTrayIcon implements TrayHandle, MouseListener, Listener {
   private TrayClickListener listener;
   private TrayIcon trayIcon;
   
   public SystemTrayIcon(Image[] images, String toolTip, TrayClickListener listener) {
      this.listener = listener;
      // Only the first image is shown; an empty array fails here.
      trayIcon = new TrayIcon(images[0]);
      trayIcon.setToolTip(toolTip);
      trayIcon.addMouseListener(this);
      try {
         // If the tray refuses the icon, construction still completes without it being visible.
         SystemTray.getSystemTray().add(trayIcon);
      }
      catch (AWTException ax) {}
      EventDispatcher.getInstance().addListener(this);
   }

   public void setPopupMenu(PopupMenu menu) {
      trayIcon.setPopupMenu(menu);
   }

   public void setToolTip(String toolTip) {
      trayIcon.setToolTip(toolTip);
   }

   public void hide() {
      SystemTray.getSystemTray().remove(trayIcon);
   }

   public void onPosted() {
   }

   public void onQueued() {
      hide();
   }
   
   public void mouseClicked(MouseEvent event) {
   }

   public void mousePressed(MouseEvent event) {
   }

   public void mouseReleased(MouseEvent event) {
      // Releases that open the popup menu are not reported as clicks.
      if (!event.isPopupTrigger()) {
         listener.onIconClicked(this);
      }
   }

   public void mouseEntered(MouseEvent event) {
   }

   public void mouseExited(MouseEvent event) {
   }
}
