/*
 * Groups entries by place, labelled with the place text or, when it is null or empty, a localized
 * undefined-place string; getItem and getCount give positional access to its children.
 */
package app.tree;

import javax.swing.Icon;

import app.ui.AppController;
import app.ui.IconCache;
import app.ui.ItemSource;
import w.a.d.i18n.LocalizedStrings;

public class PlaceNode extends AbstractNode implements ItemSource {

  private String place;
  private static Icon placeIcon = null;

  static {
    placeIcon = IconCache.getInstance().getNumberedIcon("place", 24);
  }

  public PlaceNode(AppController host, String place) {
    super(host);

    this.place = place;
    if ((this.place == null) || (this.place.length() == 0)) {
      this.place =
          LocalizedStrings.getInstance().getString("tree.place_undefined");
    }
  }


  public Icon getIcon() {
    return placeIcon;
  }

  public String getLabel() {
    return place;
  }

  public void dispose() {
  }

  public synchronized AbstractNode getItem(int index) {
    // An index at or past the child count returns null; a negative index is passed on to
    // getChildAt.
    if (index < getChildCount()) {
      return (AbstractNode) getChildAt(index);
    }
    return null;
  }


  public int getCount() {
    return getChildCount();
  }

}
