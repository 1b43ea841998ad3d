/*
 * Web button for an album whose popup offers view and publish. For albums that are not read-only
 * it also offers a checkbox that toggles web sharing. WebPopupBase builds a fresh menu on each
 * press, so the checkbox always starts from the album's current shared state. Menu choices come
 * back to actionPerformed and are dispatched by their action-command strings.
 */
package app.ui.webmenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import app.album.ui.WebSpaceDialog;
import app.ui.AppController;
import print.service.api.Product;
import w.a.d.i18n.LocalizedStrings;
import app.web.PageOpener;

public class AlbumWebMenu extends WebPopupBase implements ActionListener {

  //
  // Members
  //

  private AppController host;
  /**
   * Must be set before the button is first pressed, because createMenu calls album.isReadOnly().
   */
  private Product album;

  //
  // Constructors
  //

  public AlbumWebMenu(AppController host) {
    this.host = host;
  }

  /**
   * Chains to the one-argument constructor so the host is set the same way, then sets the album.
   */
  public AlbumWebMenu(AppController host, Product album) {
    this(host);
    this.album = album;
  }

  //
  // Properties
  //

  public void setAlbum(Product album) {
    this.album = album;
  }

  //
  // WebPopupBase
  //

  @Override
  public JPopupMenu createMenu() {
    JPopupMenu menu = new JPopupMenu();

    JMenuItem item;

    // View

    item = new JMenuItem(LocalizedStrings.getInstance().getString("cmenu.album_web_view"));
    item.setActionCommand("view");
    item.addActionListener(this);
    menu.add(item);

    // Publish

    item = new JMenuItem(LocalizedStrings.getInstance().getString("cmenu.album_web_publish"));
    item.setActionCommand("publish");
    item.addActionListener(this);
    menu.add(item);

    // Shared / Not Shared (optional)

    if (album.isReadOnly() == false) {
      menu.addSeparator();

      // The check mark is taken from the album's stored flag at the moment the menu is built.
      item = new JCheckBoxMenuItem(LocalizedStrings.getInstance().getString("cmenu.album_web_shared"), album.getInfo().isWebShared());
      item.setActionCommand("shared");
      item.addActionListener(this);
      menu.add(item);
    }

    return menu;
  }

  //
  // Action listener
  //

  @Override
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();

    if ("view".equals(command)) {
      // Opens the web page for the current album value, so setAlbum between presses changes the
      // target.
      PageOpener.openPage(album);
    }
    else if ("publish".equals(command)) {
      (new WebSpaceDialog(host.getFrame(), album)).setVisible(true);
    }
    else if ("shared".equals(command)) {
      // Flips the stored flag rather than reading the checkbox. The two agree because the menu is
      // rebuilt from the flag on every press.
      album.getInfo().setWebShared(album.getInfo().isWebShared() == false);
    }
  }
}
