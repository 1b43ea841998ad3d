/*
 * Builds the context-menu entries for one album and carries out the command of whichever entry is
 * chosen. The constructor fills the entry vector once, using the album's read-only flag and its
 * web-shared flag, so the entries describe the album as it was when the model was made. Popup
 * menus read the entries through getItemCount and getItem. They turn each entry into a Swing item
 * whose action command is the entry's command string, and they hand that string back to
 * performAction. performAction then calls the controller, opens a dialog, or changes the album.
 */
package app.ui.menu;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import app.album.ui.AlbumPropertiesDialog;
import app.album.ui.WebSpaceDialog;
import app.ui.AppController;
import app.ui.IconCache;
import app.ui.addphotos.AddPhotosDialog;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;
import app.web.PageOpener;
import print.service.api.Product;

public class AlbumMenuModel extends MenuModel {
   /**
    * Each command string links an entry to its branch in performAction, so a string added here
    * needs a matching comparison there. Otherwise choosing the entry does nothing.
    */
   public final static String EDIT_INFO_COMMAND = "album_edit_info";
   private final static String ADD_COMMAND = "album_add";
   private final static String PRESENTATION_COMMAND = "album_presentation";
   private final static String SEND_PRESENTATION_COMMAND = "album_send_presentation";
   private final static String ORDER_COMMAND = "album_order";
   private final static String SAVE_AS_COMMAND = "album_save_as";
   private final static String DELETE_COMMAND = "album_delete";
   private final static String SHARED_COMMAND = "album_shared";
   private final static String WEB_VIEW_COMMAND = "album_webview";
   private final static String WEB_PUBLISH_COMMAND = "album_webpublish";

   /**
    * Top-level entries in display order: plain MenuItem2 objects plus one SubmenuItem, all read
    * back through the cast in getItem.
    */
   private Vector items;
   private AppController mainFrame;
   private Product album;

   /**
    * album must be non-null, because buildItems calls isReadOnly on it straight away, inside the
    * constructor.
    */
   public AlbumMenuModel(AppController controller, Product album) 
   {
      mainFrame = controller;
      this.album = album;
      buildItems();
   }

   /**
    * The order of the addElement calls is the order of the menu. A read-only album gets seven
    * top-level entries; a writable one also gets the add-photos entry, making eight.
    */
   private void buildItems()
   {
      items = new Vector();

      // Properties
      if (album.isReadOnly())
      {
         items.addElement(new MenuItem2(
            LocalizedStrings.getInstance().getString("cmenu.album_properties"),
            LocalizedStrings.getInstance().getString("cmenu.album_properties"),
            IconCache.getInstance().getNumberedIcon("edit_info", 24),
            IconCache.getInstance().getNumberedIcon("edit_info", 32),
            EDIT_INFO_COMMAND,
            7, 0,
            KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.ALT_MASK)));
      } else
      {
        items.addElement(new MenuItem2(
            LocalizedStrings.getInstance().getString("cmenu.album_properties"),
            LocalizedStrings.getInstance().getString("cmenu.album_properties"),
            IconCache.getInstance().getNumberedIcon("edit_info", 24),
            IconCache.getInstance().getNumberedIcon("edit_info", 32),
            EDIT_INFO_COMMAND,
            7, 0,
            KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.ALT_MASK)));
      }

      // The web-space submenu holds the view and publish entries, and for writable albums also a
      // checkbox for the shared flag. The popup renders it as a nested JMenu.
      SubmenuItem webspace = new SubmenuItem(
            LocalizedStrings.getInstance().getString("cmenu.web_space"),
            LocalizedStrings.getInstance().getString("cmenu.web_space"),
            IconCache.getInstance().getNumberedIcon("webspace", 24),
            IconCache.getInstance().getNumberedIcon("webspace", 32),
            6, 0);
      webspace.addItem(new MenuItem2(
            LocalizedStrings.getInstance().getString("cmenu.album_web_view"),
            "",
            null,
            null,
            WEB_VIEW_COMMAND,
            7, 0, true));
      webspace.addItem(new MenuItem2(
            LocalizedStrings.getInstance().getString("cmenu.album_web_publish"), 
            "",
            null,
            null,
            WEB_PUBLISH_COMMAND,
            7, 0, true));
      // The checkbox state is read from the album info at build time. Toggling it later does not
      // change this model; only a newly built model shows the new state.
      if (!album.isReadOnly())
      {
         webspace.addItem(
            new CheckMenuItem(
               LocalizedStrings.getInstance().getString("cmenu.album_web_shared"), 
               SHARED_COMMAND,
               7, 1,
               album.getInfo().isWebShared(), true));
      }
      items.addElement(webspace);

      // Add photos
      if (!album.isReadOnly()) {
         // Adding photos is offered only for writable albums, so this menu never sends ADD_COMMAND
         // for a read-only album.
         items.addElement(new MenuItem2(
            LocalizedStrings.getInstance().getString("cmenu.album_add_photos"),
            LocalizedStrings.getInstance().getString("cmenu.album_add_photos_tip"),
            IconCache.getInstance().getNumberedIcon("addphoto", 24),
            IconCache.getInstance().getNumberedIcon("addphoto", 32),
            ADD_COMMAND,
            7, 0,
            KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_MASK)));
      }

      // Presentation mode
      items.addElement(new MenuItem2(
         LocalizedStrings.getInstance().getString("cmenu.album_presentation"),
         LocalizedStrings.getInstance().getString("cmenu.album_presentation_tip"),
         IconCache.getInstance().getNumberedIcon("presentation", 24),
         IconCache.getInstance().getNumberedIcon("presentation", 32),
         PRESENTATION_COMMAND,
         7, 1,
         KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.ALT_MASK)));

      // Share album
      items.addElement(new MenuItem2(
         LocalizedStrings.getInstance().getString("cmenu.share_album"),
         LocalizedStrings.getInstance().getString("cmenu.share_album"),
         IconCache.getInstance().getNumberedIcon("share", 24),
         IconCache.getInstance().getNumberedIcon("share", 32),
         SEND_PRESENTATION_COMMAND,
         7, 1,
         KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.ALT_MASK)));

      // Order
      items.addElement(new MenuItem2(
         LocalizedStrings.getInstance().getString("cmenu.order"),
         LocalizedStrings.getInstance().getString("cmenu.order_tip"),
         IconCache.getInstance().getNumberedIcon("order", 24),
         IconCache.getInstance().getNumberedIcon("order", 32),
         ORDER_COMMAND,
         7, 1,
         KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.ALT_MASK)));

      // Save as
      items.addElement(new MenuItem2(
         LocalizedStrings.getInstance().getString("cmenu.album_save_as"),
         LocalizedStrings.getInstance().getString("cmenu.album_save_as_tip"),
         IconCache.getInstance().getNumberedIcon("savephotoas", 24),
         IconCache.getInstance().getNumberedIcon("savephotoas", 32),
         SAVE_AS_COMMAND,
         7, 2,
         KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_MASK)));

      // Delete
      if (album.isReadOnly())
      {
         // Read-only albums get the remove wording and writable ones the delete wording. Both use
         // DELETE_COMMAND, and performAction picks the matching confirmation text with the same
         // read-only test.
         items.addElement(new MenuItem2(
            LocalizedStrings.getInstance().getString("cmenu.album_remove"),
            LocalizedStrings.getInstance().getString("cmenu.album_remove_tip"),
            IconCache.getInstance().getNumberedIcon("deletealbum", 24),
            IconCache.getInstance().getNumberedIcon("deletealbum", 32),
            DELETE_COMMAND,
            7, 2,
            KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.ALT_MASK)));
      }
      else
      {
      items.addElement(new MenuItem2(
         LocalizedStrings.getInstance().getString("cmenu.album_delete"),
         LocalizedStrings.getInstance().getString("cmenu.album_delete"),
         IconCache.getInstance().getNumberedIcon("deletealbum", 24),
         IconCache.getInstance().getNumberedIcon("deletealbum", 32),
         DELETE_COMMAND,
         7, 2,
         KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.ALT_MASK)));
      }
   }

   //----------------------------------------------------------------------------
   //                                  Accessors
   //----------------------------------------------------------------------------

   public MenuItem2 getItem(int index)
   {
      // An index outside 0..size-1 returns null instead of throwing. The popups loop from 0 to
      // getItemCount(), so they never take this path.
      if (index < 0 || index >= items.size())
      {
         return null;
      }
      // The cast works for the submenu entry as well, since the popups treat SubmenuItem as a
      // MenuItem2.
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
      // The command is compared against each constant in turn, with the constant on the left. An
      // unknown or null action matches nothing and the method returns without effect.
      if (PRESENTATION_COMMAND.equals(action))
      {
         mainFrame.showPresentation(album);
      }
      else if (SEND_PRESENTATION_COMMAND.equals(action))
      {
         mainFrame.shareAlbum(album, false);
      }
      else if (ORDER_COMMAND.equals(action))
      {
         mainFrame.openOrder(album, false);
      }
      else if (ADD_COMMAND.equals(action))
      {
         // The dialog is centred before setVisible so that it opens in the middle of the screen
         // rather than at its default position.
         AddPhotosDialog dialog = new AddPhotosDialog(mainFrame, album);
         SwingUtils.centerWindow(dialog);
         dialog.setVisible(true);
      }
      else if (EDIT_INFO_COMMAND.equals(action))
      {
         new AlbumPropertiesDialog(mainFrame.getFrame(), album).setVisible(true);
      }
      else if (DELETE_COMMAND.equals(action))
      {
         int res;
         // The prompt follows the same read-only test as buildItems, so the question matches the
         // wording of the entry the user picked.
         if (album.isReadOnly())
         {
            res = JOptionPane.showConfirmDialog(mainFrame.getFrame(), 
               LocalizedStrings.getInstance().getString("confirm.album_remove"),
               "",
               JOptionPane.YES_NO_OPTION);
         }
         else
         {
            res = JOptionPane.showConfirmDialog(mainFrame.getFrame(), 
               LocalizedStrings.getInstance().getString("confirm.album_delete"),
               "",
               JOptionPane.YES_NO_OPTION);
         }
         // JOptionPane gives YES_OPTION and OK_OPTION the same value 0, so a Yes answer continues.
         // No, or closing the dialog, returns before the album is touched.
         if (res != JOptionPane.OK_OPTION) return;
         album.getOwner().shareAlbum(album);
         // The refresh comes after the owner call so that views redraw from the changed state.
         mainFrame.fireRefresh();
      }
      else if (SAVE_AS_COMMAND.equals(action))
      {
         new app.export.AlbumExport(mainFrame, album).export();
      }
      else if (WEB_VIEW_COMMAND.equals(action))
      {
         PageOpener.openPage(album);
      }
      else if (WEB_PUBLISH_COMMAND.equals(action))
      {
         new WebSpaceDialog(mainFrame.getFrame(), album).setVisible(true);
      }
      else if (SHARED_COMMAND.equals(action))
      {
         // Flips the stored flag. The next model built for this album shows the checkbox in its
         // new state.
         album.getInfo().setWebShared(!album.getInfo().isWebShared());
      }
   }
}
