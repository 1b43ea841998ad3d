/*
 * Shows a Swing popup for a single photo, built from a PhotoMenuModel created for that photo.
 * buildItems converts each shown entry into a JMenuItem, and the web-space submenu into a JMenu,
 * with separators wherever the group number changes. This popup is the listener of every item and
 * forwards the chosen command string back to the model. Unlike the album popup, it adds no
 * trailing separator.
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
import app.ui.menu.CheckMenuItem;
import app.ui.menu.MenuItem2;
import app.ui.menu.PhotoMenuModel;
import app.ui.menu.SubmenuItem;
import app.util.SwingUtils;
import print.service.api.Order;

public class PhotoPopupMenu extends JPopupMenu
   implements ActionListener
{

   public PhotoPopupMenu(AppController controller, Order photo)
   {
      this.photo = photo;
      menu = new PhotoMenuModel(controller, photo);
      buildItems();
   }

   private Order photo;
   private PhotoMenuModel menu;

   private void buildItems()
   {
      // Only entries whose isRadio returns true are shown. Since lastGroup starts at 0, a first
      // shown entry with a nonzero group opens the popup with a separator.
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
         // The submenu's children are converted with their own group counter lastG, starting at 0.
         // This keeps separators inside the nested menu independent of the top level.
         if (mi2 instanceof SubmenuItem)
         {
            Vector items1 = ((SubmenuItem) mi2).getItems();

            JMenu mi = SwingUtils.createMenu(mi2.getTitle(), mi2.getIcon());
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
                  // Check entries get no icon, and their selected state is copied once from the
                  // model.
                  JCheckBoxMenuItem item2 = new JCheckBoxMenuItem(item1.getTitle());
                  item2.setActionCommand(item1.getActionName());
                  item2.addActionListener(this);
                  item2.setEnabled(item1.isEnabled());
                  item2.setSelected(((CheckMenuItem) item1).isChecked());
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
            // Plain entries copy title, icon, enabled state and any accelerator. A null keystroke
            // is skipped so the item simply has no shortcut.
            JMenuItem mi = SwingUtils.createMenuItem(mi2.getTitle(), mi2.getIcon());
            mi.setActionCommand(mi2.getActionName());
            mi.setEnabled(mi2.isEnabled());
            mi.addActionListener(this);
            KeyStroke ks = mi2.getKeyStroke();
            if (ks != null)
            {
               mi.setAccelerator(ks);
            }
            add(mi);
         }
      }
   }


   /**
    * One forwarding call handles both top-level and submenu items, since all of them carry this
    * listener and their entry's command string.
    */
   public void actionPerformed(ActionEvent event)
   {
      String action = event.getActionCommand();
      menu.performAction(action);
   }
}
