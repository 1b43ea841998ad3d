/*
 * Picks and shows the popup that matches the current selection, as reported by the QueueRegistry
 * singleton: one photo, one album, several photos or several albums. The popup is placed at the
 * mouse event's coordinates within the given component. In any other state, or when the selection
 * is empty, nothing is shown.
 */
package app.ui.popup;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;

import app.ui.AppController;
import app.ui.photos.selection.QueueRegistry;
import print.service.api.Order;
import print.service.api.Product;

public class PopupMenus {

 public static void showPopup(AppController controller, MouseEvent e,
   JComponent component)
 {
   // The state is read again for each branch rather than stored once. A state change between reads
   // could therefore make the chain skip every branch.
   if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_SINGLE_PHOTO) {
     Order order = QueueRegistry.getInstance().getSinglePhoto();
     // A null single photo shows no popup. The same guard applies to the single album below.
     if (order != null)
       new PhotoPopupMenu(controller, order).show(component, e.getX(),
         e.getY());
   }
   else if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_SINGLE_SERVER) {
     Product album = 
       QueueRegistry.getInstance().getSingleServer();
     if (album != null)
       new AlbumPopupMenu(controller, album).show(component, e.getX(),
         e.getY());
   }
   else if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_MULTIPLE_PHOTOS) {
     Vector photos = QueueRegistry.getInstance().getPhotos();
     // An empty vector shows no popup. Each popup gets the whole vector and builds its own menu
     // model from it.
     if (photos.size() > 0)
       new SelectionPopupMenu(controller, photos).show(
         component, e.getX(), e.getY());
   }
   else if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_MULTIPLE_SERVERS) {
     Vector albums = QueueRegistry.getInstance().getServers();
     if (albums.size() > 0)
       new VectorPopupMenu(controller, albums).show(component, 
         e.getX(), e.getY());
   }
 }
}
