/*
 * Draws an album card: a title row, a date row with a web menu, a photo-count row (plus the
 * owner's first name for read-only albums), place, theme and soundtrack rows, and up to three
 * miniature thumbnails. buildLayout creates the labels empty and refresh fills their text from the
 * product's info, so refresh is also the update path when onCollectionChanged fires. The card
 * listens to the product only while it sits in a component hierarchy. paint draws a framed
 * background and a coloured title band before the children, and two flags set through the
 * MenuHandler methods add a hover tint and a focus outline.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.desktop.Kernel2;
import print.service.api.FileItem;
import print.service.api.ProbeListener;
import print.service.api.Product;
import app.swing.UiFonts;
import app.ui.popup.AlbumPopupMenu;
import app.ui.webmenu.AlbumWebMenu;
import w.a.d.i18n.LocalizedStrings;

/**
 * A graphical browser entry for an Album instance, containing relevant
 * descriptive labels and 'showcase' photos.
 */
public class InfoCard extends JPanel implements MenuHandler, AncestorListener, ProbeListener {
  private Product contact;
  /**
   * Set by setLeftPanelVisible; the translucent overlay is drawn only while highlighted is also
   * true.
   */
  private boolean hovered = false;
  /**
   * Set by setRightPanelVisible; the outer outline is drawn only when hovered and highlighted are
   * both set too.
   */
  private boolean active;
  /**
   * False selects the translucent frame colours and a plain white fill, and suppresses the hover
   * overlay.
   */
  private boolean highlighted = true;
  private JLabel nameLabel;
  private JLabel photosLabel;
  private JLabel dateLabel;
  private JLabel themeLabel;
  private JLabel placeLabel;
  private JLabel musicLabel;
  private static final Color accentBlue = new Color(0, 64, 128);
  private static final Color accentGreen = new Color(0, 128, 64);
  /**
   * Four shades for the nested frame rectangles, lightest outermost; the dim set repeats them at
   * alpha 128.
   */
  private static final Color[] borderColors = {
      new Color(0xe0, 0xe0, 0xe0), new Color(0xc0, 0xc0, 0xc0), new Color(0xa0, 0xa0, 0xa0),
      new Color(0x80, 0x80, 0x80)};
  private static final Color[] dimBorderColors = {
      new Color(0xe0, 0xe0, 0xe0, 128), new Color(0xc0, 0xc0, 0xc0, 128),
      new Color(0xa0, 0xa0, 0xa0, 128), new Color(0x80, 0x80, 0x80, 128)};

  public InfoCard(Product product) {
    contact = product;
    buildLayout();
    setOpaque(false);
    addAncestorListener(this);
    setMaximumSize(new Dimension(256, 256));
  }

  /**
   * This constructor adds no ancestor listener, so the card never subscribes to product changes
   * and shows new data only when refresh is called directly.
   */
  public InfoCard(Product product, boolean highlighted) {
    contact = product;
    this.highlighted = highlighted;
    buildLayout();
    setOpaque(false);
  }

  /**
   * Width is capped at 256 while height follows the preferred height, so a vertical box layout
   * cannot stretch the card taller than its content.
   */
  public Dimension getMaximumSize() {
    return new Dimension(256, super.getPreferredSize().height);
  }

  /**
   * Example: content wanting 300x180 is reported as 256x180; content 200 wide keeps 200.
   */
  public Dimension getPreferredSize() {
    return new Dimension(Math.min(256, super.getPreferredSize().width),
        super.getPreferredSize().height);
  }

  public Product getContact() {
    return contact;
  }

  /**
   * Returns a new JLabel with standard properties.
   */
  private JLabel createLabel(String text, Icon icon) {
    JLabel lab = new JLabel(text, icon, JLabel.LEFT) {
      // Keeps every detail row at least 128 pixels wide even when its text is empty.
      public Dimension getMinimumSize() {
        return new Dimension(128, super.getMinimumSize().height);
      }
    };
    lab.setFont(UiFonts.PLAIN_10);
    lab.setOpaque(false);
    lab.setAlignmentX(0f);
    return lab;
  }

  /**
   * Constructs the layout and components for this browser entry.
   */
  private void buildLayout() {
    setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // Text comes from refresh; white text is readable because paint draws the coloured title band
    // behind this row.
    nameLabel = new JLabel("", contact.getIcon(), JLabel.LEFT);
    nameLabel.setOpaque(false);
    nameLabel.setForeground(Color.white);
    nameLabel.setAlignmentX(0f);
    add(nameLabel);
    add(Box.createVerticalStrut(4));

    JPanel iconPanel = new JPanel();
    iconPanel.setLayout(new BoxLayout(iconPanel, BoxLayout.X_AXIS));
    iconPanel.setOpaque(false);
    iconPanel.setAlignmentX(0f);
    add(iconPanel);
    iconPanel.add(Box.createHorizontalStrut(8));

    JPanel textPanel = new JPanel();
    textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
    textPanel.setOpaque(false);
    iconPanel.add(textPanel);

    dateLabel = createLabel("", IconCache.getInstance().getNumberedIcon("calendar", 16));

    JPanel datePanel = new JPanel();
    datePanel.setLayout(new BoxLayout(datePanel, BoxLayout.X_AXIS));
    datePanel.setAlignmentX(0f);
    datePanel.setOpaque(false);
    datePanel.add(dateLabel);
    datePanel.add(Box.createHorizontalGlue());
    datePanel.add(Box.createHorizontalStrut(10));

    // create the visual representation of a popup menu for this album
    AlbumWebMenu webMenu = new AlbumWebMenu(Kernel2.getInstance().getGui(), contact);
    datePanel.add(webMenu);
    textPanel.add(datePanel);

    photosLabel = createLabel("", IconCache.getInstance().getNumberedIcon("photo", 16));

    // Read-only albums put the owner's first name on the same row as the photo count.
    if (contact.isReadOnly()) {
      JLabel friendLabel =
          createLabel(contact.getInfo().getOwnerFirstName(), IconCache.getInstance().getNumberedIcon("friend", 16));
      JPanel smallPanel = new JPanel();
      smallPanel.setLayout(new BoxLayout(smallPanel, BoxLayout.X_AXIS));
      smallPanel.setAlignmentX(0f);
      smallPanel.setOpaque(false);
      smallPanel.add(photosLabel);
      smallPanel.add(Box.createHorizontalGlue());
      smallPanel.add(Box.createHorizontalStrut(10));
      smallPanel.add(friendLabel);
      textPanel.add(smallPanel);
    } else {
      textPanel.add(photosLabel);
    }

    placeLabel = createLabel("", IconCache.getInstance().getNumberedIcon("place", 16));
    textPanel.add(placeLabel);
    themeLabel = createLabel("", IconCache.getInstance().getNumberedIcon("theme", 16));
    textPanel.add(themeLabel);
    musicLabel = createLabel("", IconCache.getInstance().getNumberedIcon("music", 16));
    textPanel.add(musicLabel);

    // add miniature image showcase panel
    JPanel imagePanel = new JPanel();
    imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.X_AXIS));
    imagePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    imagePanel.setOpaque(false);
    imagePanel.setAlignmentX(0f);

    // At most three thumbnails; an album with no photos gets an empty strip. Example: 5 photos
    // gives indices 0, 1 and 2.
    for (int i = 0; i < Math.min(3, contact.getPhotoCount()); ++i) {
      PhotoThumbnail2 thumb = new PhotoThumbnail2(48, 36);
      thumb.setSource(contact.getPhoto(i));
      imagePanel.add(thumb);
      imagePanel.add(Box.createHorizontalStrut(4));
    }
    add(imagePanel);
    // Must run after every label above exists, since refresh sets text on each of them.
    refresh();
  }

  /**
   * Updates this browser entry to reflect possible changes in underlying data.
   */
  public void refresh() {
    nameLabel.setText(contact.getInfo().getName());

    // The localized template's %1 is replaced with the photo count; as a regex, %1 matches the
    // literal characters.
    String text = LocalizedStrings.getInstance().getString("statusbar.search_photos").replaceAll(
        "%1", Integer.toString(contact.getPhotoCount()));
    photosLabel.setText(text);

    Date date = new Date(contact.getInfo().getDate());
    String dateText = DateFormat.getDateInstance(DateFormat.LONG).format(date);
    dateLabel.setText(dateText);
    themeLabel.setText(contact.getInfo().getTheme());
    // An empty theme or place greys the label out instead of hiding it.
    themeLabel.setEnabled(contact.getInfo().getTheme().length() > 0);
    placeLabel.setText(contact.getInfo().getPlace());
    placeLabel.setEnabled(contact.getInfo().getPlace().length() > 0);

    String musicText = "";
    FileItem fobj = contact.getInfo().getSoundtrack();
    // No soundtrack leaves the text empty, which disables the label below.
    if (fobj != null) {
      musicText = fobj.getName();
    }
    musicLabel.setText(musicText);
    if (musicText.length() == 0) {
      musicLabel.setEnabled(false);
    } else {
      musicLabel.setEnabled(true);
    }
  }

  /**
   * Paints the card border and background content for this browser entry, and the actual contents
   * on top.
   */
  public void paint(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    int w = getWidth(), h = getHeight();

    if (this.highlighted) {
      g.setColor(Color.white);
      g.fillRect(0, 0, w, h);

      g.setColor(borderColors[0]);
      // Each rectangle moves one pixel in on every side. Example: w=200 gives left edges 15 to 18
      // and right edges 195 to 192; the panel filled later spans x 8 to 191, so only the right and
      // bottom edges stay visible, like a shadow.
      g.drawRect(15, 15, w - 16 - 4, h - 16 - 4);

      g.setColor(borderColors[1]);
      g.drawRect(16, 16, w - 16 - 6, h - 16 - 6);

      g.setColor(borderColors[2]);
      g.drawRect(17, 17, w - 16 - 8, h - 16 - 8);

      g.setColor(borderColors[3]);
      g.drawRect(18, 18, w - 16 - 10, h - 16 - 10);
    } else {
      g.setColor(dimBorderColors[0]);
      g.drawRect(15, 15, w - 16 - 4, h - 16 - 4);

      g.setColor(dimBorderColors[1]);
      g.drawRect(16, 16, w - 16 - 6, h - 16 - 6);

      g.setColor(dimBorderColors[2]);
      g.drawRect(17, 17, w - 16 - 8, h - 16 - 8);

      g.setColor(dimBorderColors[3]);
      g.drawRect(18, 18, w - 16 - 10, h - 16 - 10);
    }

    if (this.highlighted) {
      g2.setPaint(new GradientPaint(0, 0, Color.lightGray, w, h, Color.white));
      g.fillRect(8, 8, w - 16, h - 16);
    } else {
      g.setColor(Color.white);
      g.fillRect(8, 8, w - 16, h - 16);
    }

    g.setColor(Color.black);
    g.drawRect(8, 8, w - 16 - 1, h - 16 - 1);

    // Drawn before super.paint, so the child labels appear above the tint.
    if (this.hovered && this.highlighted) {
      g.setColor(new Color(64, 96, 128, 96));
      g.fillRect(0, 0, w, h);
      if (this.active) {
        g.setColor(new Color(64, 96, 128));
        g.drawRect(0, 0, w - 1, h - 1);
      }
    }

    if (contact.isReadOnly()) {
      g.setColor(accentGreen);
    } else {
      g.setColor(accentBlue);
    }
    // Title band behind nameLabel, green for read-only albums and blue otherwise, inset 11 pixels
    // left and right and 26 pixels tall.
    g.fillRect(11, 11, getWidth() - 22, 26);

    super.paint(g);
  }

  /**
   * Creates a popup menu containing options for this album.
   */
  public JPopupMenu createPopupMenu(AppController controller) {
    return new AlbumPopupMenu(controller, contact);
  }

  /**
   * Sets the selection highlight and forces a repaint if it changes.
   */
  public void setLeftPanelVisible(boolean enable) {
    // Repaints only on an actual change, so repeated calls with the same value do nothing.
    if (enable != hovered) {
      hovered = enable;
      repaint();
    }
  }

  /**
   * Sets the focus outline; repaints only if it changes while the entry is selected.
   */
  public void setRightPanelVisible(boolean enable) {
    if (enable != active) {
      active = enable;
      // The outline only shows while hovered, so a change while not hovered needs no repaint.
      if (hovered) {
        repaint();
      }
    }
  }

  /**
   * Refreshes the view after an Album instance has been modified.
   */
  public void onCollectionChanged(Product target, int field) {
    refresh();
  }

  /**
   * Registers this object as a notification listener for Album instance changes.
   */
  public void ancestorAdded(AncestorEvent e) {
    // Paired with ancestorRemoved so a card taken out of the hierarchy stops receiving product
    // notices.
    contact.addListener(this);
  }

  public void ancestorMoved(AncestorEvent e) {}

  /**
   * Unregisters this object as a notification listener for Album instance changes.
   */
  public void ancestorRemoved(AncestorEvent e) {
    contact.removeListener(this);
  }
}
