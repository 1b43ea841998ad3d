/*
 * Shows a flat Swing popup for a ServiceRegistry, built from an AccountMenu created for it. Each
 * entry whose isRadio returns true becomes a JMenuItem with the entry's command string, and this
 * popup listens to every item. Chosen commands go back to the same menu's performAction.
 */
package app.ui.popup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import app.ui.menu.AccountMenu;
import app.ui.menu.MenuItem2;
import app.util.SwingUtils;
import print.service.api.ServiceRegistry;

public class FolderPopupMenu extends JPopupMenu
   implements ActionListener 
{

   public FolderPopupMenu(ServiceRegistry folder)
   {
      this.folder = folder;
      menu = new AccountMenu(folder);
      buildItems();
   }

   private ServiceRegistry folder;
   private AccountMenu menu;

   /**
    * There is no submenu handling here, so every shown entry becomes a plain JMenuItem. A
    * separator is added whenever the group differs from the previous shown entry's; lastGroup
    * starts at 0.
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
    * Forwards the command string of the clicked item to the AccountMenu that produced it.
    */
   public void actionPerformed(ActionEvent event)
   {
      String action = event.getActionCommand();
      menu.performAction(action);
   }

}
