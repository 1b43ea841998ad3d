/*
 * Hosts an album's photos in a panel with a toolbar above, a status bar below and a card layout in
 * the middle that switches between a grid view and a blog view. showContact routes a product to
 * whichever view is visible and fires notices; setBlogMode swaps the card, refills the newly shown
 * view with the current product and detaches the hidden one. The current product is shared state:
 * reset clears it, and the two selection methods do nothing while it is null. Blog mode toggles
 * also arrive as controller notices through onEvent.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import print.service.api.Product;
import print.service.api.ServiceHandler;
import app.photo.transfer.PhotoDropActions;

/**
 * Displays the photos of an album, either as a thumbnail grid or in blog mode.
 */
public class ContentPanel extends JPanel implements AncestorListener, AppEventListener {
  private AppController controller;
  private AlbumTitleBar titleBar;
  private MediaToolBar header;
  private ThumbnailGrid2 normalView;
  private ThumbnailList blogView;
  private JPanel cards;
  private CardLayout cardLayout;
  private StatusBar footer;
  /**
   * The album last passed to showContact; null before the first show and after reset, which turns
   * the drop actions into no-ops.
   */
  private Product current;
  /**
   * Decides which view showContact fills; starts false to match the Normal card shown at the end
   * of buildLayout.
   */
  private boolean showingBlog = false;

  public ContentPanel(AppController controller, AlbumTitleBar titleBar) {
    this.controller = controller;
    this.titleBar = titleBar;
    buildLayout();
    addAncestorListener(this);
    controller.addListener(this);
  }

  /**
   * Constructs the layout and components for this browser view.
   */
  private void buildLayout() {
    setLayout(new BorderLayout());

    header = new MediaToolBar(controller, titleBar);
    add(header, BorderLayout.NORTH);

    cardLayout = new CardLayout();
    cards = new JPanel();
    cards.setLayout(cardLayout);

    // Each view gets its own scroll pane, which becomes the card; the names Normal and Blog must
    // match the strings later passed to cardLayout.show.
    JScrollPane normalScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    normalView = new ThumbnailGrid2(controller, normalScroll);
    cards.add(normalScroll, "Normal");

    JScrollPane blogScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    blogView = new ThumbnailList(controller, blogScroll);
    cards.add(blogScroll, "Blog");

    add(cards, BorderLayout.CENTER);

    footer = new StatusBar(controller);
    add(footer, BorderLayout.SOUTH);

    cardLayout.show(cards, "Normal");
  }

  /**
   * Shows the given album in the current view.
   */
  public void showContact(Product product) {
    if (showingBlog) {
      blogView.showCollection(product);
      // ALBUM_SHOWN_IN_BLOG_MODE is sent only in blog mode, and always before ALBUM_SHOWN.
      controller.dispatchEvent(new Notice(Notice.ALBUM_SHOWN_IN_BLOG_MODE, product, this));
    } else {
      normalView.showCollection(product);
    }
    // ALBUM_SHOWN fires in both modes on every call, even when the same product is shown again.
    controller.dispatchEvent(new Notice(Notice.ALBUM_SHOWN, product, this));
    // Reference comparison: header and footer are updated only when a different object arrives, so
    // re-showing the same album refreshes the view but not them.
    if (current != product) {
      current = product;
      header.setCurrentSong(current);
      footer.setAlbum(product);
    }
  }

  public void ancestorAdded(AncestorEvent e) {}

  public void ancestorMoved(AncestorEvent e) {}

  public void ancestorRemoved(AncestorEvent e) {}

  /**
   * Removes all image thumbnails on this card.
   */
  public void reset() {
    // With current cleared, the next showContact treats any album as new, so header and footer are
    // updated again.
    current = null;
    normalView.resetThumbs();
    blogView.resetThumbs();
    header.clearCurrentSong();
  }

  public void applyToSelectionFlag(Vector list, int target, boolean keepOriginals) {
    if (current != null) {
      // target and keepOriginals pass through unchanged; the album currently shown is the
      // destination.
      PhotoDropActions.movePhotos(list, current, target, keepOriginals);
    }
  }

  public void applyToSelection(Vector items, int target) {
    if (current != null) {
      PhotoDropActions.importFilesAt(items, current, target);
    }
  }

  public void showItemDetails(ServiceHandler item) {
    blogView.applySelection(item);
  }

  public void setBlogMode(boolean param) {
    if (param) {
      // The blog view is refilled before its card is shown; with no current album it keeps
      // whatever it last held.
      if (current != null) {
        blogView.showCollection(current);
        controller.dispatchEvent(new Notice(Notice.ALBUM_SHOWN_IN_BLOG_MODE, current, this));
      }
      cardLayout.show(cards, "Blog");
      showingBlog = true;
      normalView.detach();
      footer.setBlogMode(true);
    } else {
      if (current != null) {
        normalView.showCollection(current);
      }
      cardLayout.show(cards, "Normal");
      showingBlog = false;
      blogView.detach();
      footer.setBlogMode(false);
    }
  }

  /**
   * Only the two blog mode notices are handled; any other type is ignored.
   */
  public void onEvent(Notice event) {
    switch (event.getType()) {
      case Notice.BLOG_MODE_OFF:
        setBlogMode(false);
        break;
      case Notice.BLOG_MODE_ON:
        setBlogMode(true);
        break;
    }
  }
}
