/*
 * Keeps the ordered list of selected MenuHandler items for a thumbnail grid and drives their two
 * visual flags: the left panel marks membership and the right panel marks that the grid has
 * keyboard focus. The constructor registers the tracker as the grid's focus listener, so focus
 * changes toggle the right panel on every selected item. The single-selection queries return an
 * item only when exactly one is selected and it has the requested type, and null otherwise.
 */
package app.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

/**
 * Keeps track of a collection of selected components in a container and updates their status.
 */
public class SelectionTracker implements FocusListener {
  private ThumbnailGrid host;
  private Vector selection;
  private boolean focused = false;

  public SelectionTracker(ThumbnailGrid host) {
    this.host = host;
    selection = new Vector();
    host.addFocusListener(this);
  }

  public void clearSelection() {
    for (int i = 0; i < selection.size(); ++i) {
      MenuHandler item = null;

      // The bounds are checked again inside the lock, so an element removed after the loop test
      // yields null and is skipped instead of throwing.
      synchronized (selection) {
        if (i < selection.size()) {
          item = (MenuHandler) selection.elementAt(i);
        }
      }
      if (item != null) {
        item.setLeftPanelVisible(false);
        item.setRightPanelVisible(false);
      }
    }
    // The vector is emptied only after every item's flags are reset.
    selection.removeAllElements();
  }

  public boolean contains(Object obj) {
    return selection.contains(obj);
  }

  public boolean isSingleEntry() {
    return ((selection.size() == 1) && (selection.elementAt(0) instanceof PhotoView));
  }

  public boolean isSingleInfoCard() {
    return ((selection.size() == 1) && (selection.elementAt(0) instanceof InfoCard));
  }

  public boolean hasSingleSection() {
    return ((selection.size() == 1) && (selection.elementAt(0) instanceof GroupPanel));
  }

  public PhotoView selectedEntry() {
    if (isSingleEntry()) {
      return (PhotoView) selection.elementAt(0);
    } else {
      return null;
    }
  }

  public InfoCard selectedInfoCard() {
    if (isSingleInfoCard()) {
      return (InfoCard) selection.elementAt(0);
    } else {
      return null;
    }
  }

  public GroupPanel selectedSection() {
    if (hasSingleSection()) {
      return (GroupPanel) selection.elementAt(0);
    } else {
      return null;
    }
  }

  public MenuHandler selectedItem() {
    return (selection.size() == 1 ?
        (MenuHandler) selection.elementAt(0) : null);
  }

  public void addSelection(MenuHandler item) {
    item.setLeftPanelVisible(true);
    // A new item gets the focus outline only if the grid has focus now, matching the items already
    // selected.
    item.setRightPanelVisible(focused);
    // No duplicate check; callers can test with contains first.
    selection.addElement(item);
  }

  public void focusGained(FocusEvent e) {
    focused = true;
    for (int i = 0; i < selection.size(); ++i) {
      MenuHandler item = null;
      synchronized (selection) {
        if (i < selection.size()) {
          item = (MenuHandler) selection.elementAt(i);
        }
      }
      if (item != null) {
        item.setRightPanelVisible(true);
      }
    }
  }

  public void focusLost(FocusEvent e) {
    focused = false;
    for (int i = 0; i < selection.size(); ++i) {
      MenuHandler item = null;
      synchronized (selection) {
        if (i < selection.size()) {
          item = (MenuHandler) selection.elementAt(i);
        }
      }
      if (item != null) {
        item.setRightPanelVisible(false);
      }
    }
  }
}
