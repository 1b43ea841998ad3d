/*
 * Shows a Swing popup for a single album, built from an AlbumMenuModel created for that album.
 * buildItems turns each model entry into a JMenuItem, JMenu or JCheckBoxMenuItem and registers
 * this popup as the listener of every item. actionPerformed forwards the chosen command string to
 * the same model. Only entries whose isRadio returns true are shown, and separators are placed
 * wherever the group number changes.
 */
package app.ui.popup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import app.ui.AppController;
import app.ui.menu.AlbumMenuModel;
import app.ui.menu.CheckMenuItem;
import app.ui.menu.MenuItem2;
import app.ui.menu.SubmenuItem;
import app.util.SwingUtils;
import print.service.api.Product;

public class AlbumPopupMenu extends JPopupMenu
   implements ActionListener
{

   /**
    * The model is built before buildItems, which reads from it, so the order of these two lines
    * matters.
    */
   public AlbumPopupMenu(AppController controller, Product album)
   {
      this.album = album;
      menu = new AlbumMenuModel(controller, album);
      buildItems();
   }

   private Product album;
   private AlbumMenuModel menu;

   /**
    * Walks the model entries in order. For example, groups 0, 1, 1, 2 give separators before the
    * second and fourth shown entries. Since lastGroup starts at 0, a first entry with a nonzero
    * group also gets a separator at the top.
    */
   private void buildItems()
   {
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
         // A submenu entry becomes a nested JMenu, and its children are converted here with their
         // own group tracking.
         if (mi2 instanceof SubmenuItem)
         {
            Vector items1 = ((SubmenuItem) mi2).getItems();

            JMenu mi = SwingUtils.createMenu(mi2.getTitle(), mi2.getIcon());
            // lastG restarts at 0 for each submenu, so its separators depend only on its own
            // children's groups.
            int lastG = 0;
            for (int j = 0; j < items1.size(); j++)
            {
               MenuItem2 item1 = (MenuItem2) items1.elementAt(j);
               if (item1.getGroup() != lastG)
               {
                  lastG = item1.getGroup();
                  mi.addSeparator();
               }
               if (item1 instanceof CheckMenuItem)
               {
                  // Check entries are built without an icon. Their selected state is copied from
                  // the model once, and the popup is not updated afterwards.
                  JCheckBoxMenuItem item2 = new JCheckBoxMenuItem(item1.getTitle());
                  item2.setActionCommand(item1.getActionName());
                  item2.addActionListener(this);
                  item2.setEnabled(item1.isEnabled());
                  item2.setSelected(((CheckMenuItem) item1).isChecked());
                  // The accelerator is set only when the entry has one; a null keystroke leaves
                  // the item without a shortcut.
                  KeyStroke ks = item1.getKeyStroke();
                  if (ks != null)
                  {
                     item2.setAccelerator(ks);
                  }
                  mi.add(item2);
               }
               else
               {
                  JMenuItem item2 = SwingUtils.createMenuItem(item1.getTitle(), item1.getIcon());
                  item2.setActionCommand(item1.getActionName());
                  item2.addActionListener(this);
                  item2.setEnabled(item1.isEnabled());
                  KeyStroke ks = item1.getKeyStroke();
                  if (ks != null)
                  {
                     item2.setAccelerator(ks);
                  }
                  mi.add(item2);
               }
            }
            add(mi);
         }
         else
         {
            // A plain entry keeps its icon and copies its enabled state, so disabled entries still
            // appear but cannot be chosen.
            JMenuItem mi = SwingUtils.createMenuItem(mi2.getTitle(), mi2.getIcon());
            mi.setActionCommand(mi2.getActionName());
            mi.addActionListener(this);
            mi.setEnabled(mi2.isEnabled());
            KeyStroke ks = mi2.getKeyStroke();
            if (ks != null)
            {
               mi.setAccelerator(ks);
            }
            add(mi);
         }
      }
      // A separator is always appended after the last item, including when no entry passed the
      // isRadio filter.
      addSeparator();
   }



   /**
    * Every item built above carries its entry's command string and this listener, so this single
    * forwarding call serves top-level and submenu items alike.
    */
   public void actionPerformed(ActionEvent event)
   {
      String action = event.getActionCommand();
      menu.performAction(action);
   }

}
