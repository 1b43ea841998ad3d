/*
 * Web button for a single photo, offering only view and publish. createMenu never reads the photo;
 * it is read only when a command runs. So it may be set through the constructor or setPhoto at any
 * time before a choice is made.
 */
package app.ui.webmenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import app.album.ui.WebSpaceDialog;
import app.ui.AppController;
import print.service.api.Order;
import w.a.d.i18n.LocalizedStrings;
import app.web.PageOpener;

public class PhotoWebMenu extends WebPopupBase implements ActionListener {

  //
  // Members
  //

  private AppController host;
  private Order photo;

  //
  // Constructors
  //

  public PhotoWebMenu(AppController host) {
    this.host = host;
  }

  public PhotoWebMenu(AppController host, Order photo) {
    this(host);
    this.photo = photo;
  }

  //
  // Properties
  //

  public void setPhoto(Order photo) {
    this.photo = photo;
  }

  //
  // WebPopupBase
  //

  @Override
  public JPopupMenu createMenu() {
    JPopupMenu menu = new JPopupMenu();

    JMenuItem item;

    // View

    item = new JMenuItem(LocalizedStrings.getInstance().getString("cmenu.photo_web_view"));
    item.setActionCommand("view");
    item.addActionListener(this);
    menu.add(item);

    // Publish

    item = new JMenuItem(LocalizedStrings.getInstance().getString("cmenu.photo_web_publish"));
    item.setActionCommand("publish");
    item.addActionListener(this);
    menu.add(item);

    return menu;
  }

  //
  // Action listener
  //

  @Override
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();

    if ("view".equals(command)) {
      // Uses the photo held at the time of the choice, after any setPhoto.
      PageOpener.openPage(photo);
    }
    else if ("publish".equals(command)) {
      (new WebSpaceDialog(host.getFrame(), photo)).setVisible(true);
    }
  }
}
