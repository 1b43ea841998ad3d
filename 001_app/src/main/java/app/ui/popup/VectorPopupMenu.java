/*
 * Shows a flat Swing popup for several selected albums, built from an AlbumMenu created for the
 * vector of albums. Each entry whose isRadio returns true becomes a JMenuItem carrying its command
 * string and any accelerator, with separators where the group changes. Choices are sent back to
 * the same AlbumMenu through actionPerformed.
 */
package app.ui.popup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import app.ui.AppController;
import app.ui.menu.AlbumMenu;
import app.ui.menu.MenuItem2;
import app.util.SwingUtils;

public class VectorPopupMenu extends JPopupMenu
   implements ActionListener
{

   public VectorPopupMenu(AppController controller, Vector albums)
   {
      this.albums = albums;
      menu = new AlbumMenu(controller, albums);
      buildItems();
   }

   private Vector albums;
   private AlbumMenu menu;

   /**
    * There is no submenu handling, and the enabled state is not copied from the entries. lastGroup
    * starts at 0, so a first entry with a nonzero group gets a separator at the top.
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
    * Forwards the clicked item's command string to the AlbumMenu built for these albums.
    */
   public void actionPerformed(ActionEvent event)
   {
      String action = event.getActionCommand();
      menu.performAction(action);
   }

}
