/*
 * Builds the context-menu entries for one photo and carries out the command of the chosen entry,
 * in the same way as the album menu model. Entries are built once in the constructor from the
 * photo's editable flag. Popup menus read them through getItemCount and getItem, and they send
 * each entry's command string back to performAction. performAction calls the controller, opens a
 * dialog, or acts on the photo or its owner. Its command strings are separate from the album ones;
 * each model compares only against its own constants.
 */
package app.ui.menu;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import app.album.ui.WebSpaceDialog;
import app.export.PhotoExport;
import app.ui.AppController;
import app.ui.IconCache;
import w.a.d.i18n.LocalizedStrings;
import app.web.PageOpener;
import print.service.api.Order;

public class PhotoMenuModel extends MenuModel
{
   public final static String EDIT_INFO_COMMAND = "photo_edit_info";
   private final static String ROTATE_LEFT_COMMAND = "photo_rotate_left";
   private final static String ROTATE_RIGHT_COMMAND = "photo_rotate_right";
   private final static String ORDER_COMMAND = "photo_order";
   private final static String SAVE_AS_COMMAND = "photo_save_as";
   private final static String DELETE_COMMAND = "photo_delete";
   public final static String FIX_COMMAND = "photo_fix";
   public final static String WEB_VIEW_COMMAND = "web_view";
   public final static String WEB_PUBLISH_COMMAND = "web_publish";

   /**
    * Top-level entries in display order: MenuItem2 objects plus one SubmenuItem, all read back
    * through the cast in getItem.
    */
   private Vector items;
   private AppController mainFrame;
   private Order photo;

   /**
    * photo must be non-null, because buildItems calls isEditable on it during construction.
    */
   public PhotoMenuModel(AppController controller, Order photo)
   {
      mainFrame = controller;
      this.photo = photo;
      buildItems();
   }

   /**
    * Accelerators here are single keys with no modifier (I, L, R, F, O, S, T). The album menu uses
    * the same letters with Alt.
    */
   private void buildItems()
   {
      items = new Vector();

      if (!photo.isEditable())
      {
         
         items.addElement(new MenuItem2(
            LocalizedStrings.getInstance().getString("cmenu.photo_properties"),
            LocalizedStrings.getInstance().getString("cmenu.photo_properties"),
            IconCache.getInstance().getNumberedIcon("edit_info", 24),
            IconCache.getInstance().getNumberedIcon("edit_info", 32),
            EDIT_INFO_COMMAND,
            7, 0,
            KeyStroke.getKeyStroke(KeyEvent.VK_I, 0)));
      } else
      {
        items.addElement(new MenuItem2(
            LocalizedStrings.getInstance().getString("cmenu.photo_properties"),
            LocalizedStrings.getInstance().getString("cmenu.photo_properties"),
            IconCache.getInstance().getNumberedIcon("edit_info", 24),
            IconCache.getInstance().getNumberedIcon("edit_info", 32),
            EDIT_INFO_COMMAND,
            7, 0,
            KeyStroke.getKeyStroke(KeyEvent.VK_I, 0)));
      }

      // The photo's web-space submenu holds only the view and publish entries; unlike the album's,
      // it has no shared checkbox.
      SubmenuItem webspace = new SubmenuItem(
            LocalizedStrings.getInstance().getString("cmenu.web_space"),
            LocalizedStrings.getInstance().getString("cmenu.web_space"),
            IconCache.getInstance().getNumberedIcon("webspace", 24),
            IconCache.getInstance().getNumberedIcon("webspace", 32),
            6, 0);
      webspace.addItem(new MenuItem2(
            LocalizedStrings.getInstance().getString("cmenu.photo_web_view"),
            "",
            null,
            null,
            WEB_VIEW_COMMAND,
            6, 0, true));
      webspace.addItem(new MenuItem2(
            LocalizedStrings.getInstance().getString("cmenu.photo_web_publish"),
            "",
            null,
            null,
            WEB_PUBLISH_COMMAND,
            6, 0, true));
      items.addElement(webspace);
      // Rotate, fix and delete appear only for editable photos. A non-editable photo gets four
      // top-level entries (properties, web space, order, save as); an editable one gets eight.
      if (photo.isEditable())
      {
         items.addElement(new MenuItem2(
            LocalizedStrings.getInstance().getString("cmenu.photo_rotate_left"),
            LocalizedStrings.getInstance().getString("cmenu.photo_rotate_left_tip"),
            IconCache.getInstance().getNumberedIcon("rotateleft", 24),
            IconCache.getInstance().getNumberedIcon("rotateleft", 32),
            ROTATE_LEFT_COMMAND,
            15, 1,
            KeyStroke.getKeyStroke(KeyEvent.VK_L, 0),
            photo.isEditable()));
         items.addElement(new MenuItem2(
            LocalizedStrings.getInstance().getString("cmenu.photo_rotate_right"),
            LocalizedStrings.getInstance().getString("cmenu.photo_rotate_right_tip"),
            IconCache.getInstance().getNumberedIcon("rotateright", 24),
            IconCache.getInstance().getNumberedIcon("rotateright", 32),
            ROTATE_RIGHT_COMMAND,
            15, 1,
            KeyStroke.getKeyStroke(KeyEvent.VK_R, 0),
            photo.isEditable()));
        items.addElement(new MenuItem2(
            LocalizedStrings.getInstance().getString("cmenu.photo_fix"),
            LocalizedStrings.getInstance().getString("cmenu.photo_fix_tip"),
            IconCache.getInstance().getNumberedIcon("fix", 24),
            IconCache.getInstance().getNumberedIcon("fix", 32),
            FIX_COMMAND,
            15, 1,
            KeyStroke.getKeyStroke(KeyEvent.VK_F, 0),
            photo.isEditable()));
      }
      // Order and save-as are added for every photo, whatever its editable flag.
      items.addElement(new MenuItem2(
         LocalizedStrings.getInstance().getString("cmenu.order"),
         LocalizedStrings.getInstance().getString("cmenu.order_tip"),
         IconCache.getInstance().getNumberedIcon("order", 24),
         IconCache.getInstance().getNumberedIcon("order", 32),
         ORDER_COMMAND,
         7, 2,
         KeyStroke.getKeyStroke(KeyEvent.VK_O, 0)));
      items.addElement(new MenuItem2(
         LocalizedStrings.getInstance().getString("cmenu.photo_save_as"),
         LocalizedStrings.getInstance().getString("cmenu.photo_save_as_tip"),
         IconCache.getInstance().getNumberedIcon("savephotoas", 24),
         IconCache.getInstance().getNumberedIcon("savephotoas", 32),
         SAVE_AS_COMMAND,
         7, 2,
         KeyStroke.getKeyStroke(KeyEvent.VK_S, 0)));
      // Delete is the last entry and only exists for editable photos, so a non-editable photo's
      // menu never sends DELETE_COMMAND.
      if (photo.isEditable())
      {
      items.addElement(new MenuItem2(
         LocalizedStrings.getInstance().getString("cmenu.photo_delete"),
         LocalizedStrings.getInstance().getString("cmenu.photo_delete"),
         IconCache.getInstance().getNumberedIcon("trash", 24),
         IconCache.getInstance().getNumberedIcon("trash", 32),
         DELETE_COMMAND,
         15, 3,
         KeyStroke.getKeyStroke(KeyEvent.VK_T, 0)));
      }
   }

   //----------------------------------------------------------------------------
   //                                  Accessors
   //----------------------------------------------------------------------------

   public MenuItem2 getItem(int index)
   {
      // An out-of-range index gives null instead of an exception. The popups stay within
      // getItemCount(), so they never receive it.
      if (index < 0 || index >= items.size())
      {
         return null;
      }
      return (MenuItem2) items.elementAt(index);
   }


   public int getItemCount()
   {
      return items.size();
   }

   //----------------------------------------------------------------------------
   //                                   Actions
   //----------------------------------------------------------------------------

   public void performAction(String action)
   {
      // Commands are matched in turn, with the constant on the left. An unknown or null action
      // falls through every branch and nothing happens.
      if (ROTATE_LEFT_COMMAND.equals(action))
      {
         photo.notifyChanged();
      }
      else if (ROTATE_RIGHT_COMMAND.equals(action))
      {
         photo.notifyRemoved();
      }
      else if (FIX_COMMAND.equals(action))
      {
         mainFrame.showFixDialog(photo);
      }
      else if (ORDER_COMMAND.equals(action))
      {
         mainFrame.openOrderFor(photo);
      }
      else if (EDIT_INFO_COMMAND.equals(action))
      {
         new app.album.ui.PhotoPropertiesDialog(mainFrame, photo).setVisible(true);
      }
      else if (DELETE_COMMAND.equals(action))
      {
         // Only a Yes answer (YES_OPTION equals OK_OPTION) removes the photo from its owner.
         // Unlike the album delete, no refresh is fired after the removal.
         int res = JOptionPane.showConfirmDialog(mainFrame.getFrame(),
            LocalizedStrings.getInstance().getString("confirm.photo_delete"),
            "",
            JOptionPane.YES_NO_OPTION);
         if (res == JOptionPane.OK_OPTION)
         {
           photo.getOwner().removePhoto(photo);
         }
      }
      else if (SAVE_AS_COMMAND.equals(action))
      {

         // Exporting is handed entirely to PhotoExport, which gets the controller so it can work
         // with the main window.
         new PhotoExport(mainFrame, photo).export();
      }
      else if (WEB_VIEW_COMMAND.equals(action))
      {
         PageOpener.openPage(photo);
      }
      else if (WEB_PUBLISH_COMMAND.equals(action))
      {
         new WebSpaceDialog(mainFrame.getFrame(), photo).setVisible(true);
      }
   }
}
