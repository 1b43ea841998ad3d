/*
 * Shows a flat Swing popup for several selected photos, built from a PhotoMenu created for the
 * vector of photos. Each entry whose isRadio returns true becomes an enabled or disabled
 * JMenuItem, with separators where the group changes, and every item reports to this popup. The
 * chosen command string goes back to the same PhotoMenu.
 */
package app.ui.popup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import app.ui.AppController;
import app.ui.menu.MenuItem2;
import app.ui.menu.PhotoMenu;
import app.util.SwingUtils;

public class SelectionPopupMenu extends JPopupMenu
   implements ActionListener
{

   public SelectionPopupMenu(AppController controller, Vector photos)
   {
      this.photos = photos;
      menu = new PhotoMenu(controller, photos);
      buildItems();
   }

   private Vector photos;
   private PhotoMenu menu;

   /**
    * There is no submenu handling here, so every shown entry becomes a plain item. lastGroup
    * starts at 0, so a first entry with a nonzero group gets a leading separator.
    */
   private void buildItems()
   {
      JMenuItem mi;
      int lastGroup = 0;
      for (int i = 0; i < menu.getItemCount(); i++)
      {
         MenuItem2 mi2 = menu.getItem(i);
         if (!mi2.isRadio())
         {
            continue;
         }
         if (mi2.getGroup() != lastGroup)
         {
            lastGroup = mi2.getGroup();
            addSeparator();
         }
         mi = SwingUtils.createMenuItem(mi2.getTitle(), mi2.getIcon());
         // Copying the enabled state lets entries that do not apply to the selection appear greyed
         // out instead of being dropped.
         mi.setEnabled(mi2.isEnabled());
         mi.setActionCommand(mi2.getActionName());
         mi.addActionListener(this);
         KeyStroke ks = mi2.getKeyStroke();
         if (ks != null)
         {
            mi.setAccelerator(ks);
         }
         add(mi);
      }
   }


   /**
    * Forwards the clicked item's command string to the PhotoMenu built for this selection.
    */
   public void actionPerformed(ActionEvent event)
   {
      String action = event.getActionCommand();
      menu.performAction(action);
   }
}
