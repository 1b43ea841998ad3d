package app.ui.order.wizard;

import app.ui.listen.DisplayItem;

/**
 * Tells the service step and its tabs which service was chosen.
 */
public class ItemChangeEvent {

  private DisplayItem item;

  public ItemChangeEvent(DisplayItem item) {
    this.item = item;
  }

  public DisplayItem getItem() {
    return item;
  }
}
