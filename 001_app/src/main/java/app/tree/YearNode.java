/*
 * Groups entries by year, labelled with the year as text; AbstractNode.addSorted orders year nodes
 * by that label, highest first, and getItem and getCount give positional access to children.
 */
package app.tree;

import javax.swing.Icon;

import app.ui.AppController;
import app.ui.IconCache;
import app.ui.ItemSource;

public class YearNode extends AbstractNode implements ItemSource {

  private int year;
  private static Icon yearIcon = null;

  static {
    yearIcon = IconCache.getInstance().getNumberedIcon("year", 24);
  }

  public YearNode(AppController host, int year) {
    super(host);

    this.year = year;
  }

  public Icon getIcon() {
    return yearIcon;
  }

  public int getYear() {
    return year;
  }

  public String getLabel() {
    return Integer.toString(year);
  }

  public void dispose() {
  }

  public synchronized AbstractNode getItem(int index) {
    // An index at or past the child count returns null instead of failing.
    if (index < getChildCount()) {
      return (AbstractNode) getChildAt(index);
    }
    return null;
  }


  public int getCount() {
    return getChildCount();
  }

}
