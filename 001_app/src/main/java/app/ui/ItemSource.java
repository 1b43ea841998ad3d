/*
 * Exposes a labelled, indexed sequence of tree nodes with its count.
 */
package app.ui;

import app.tree.AbstractNode;

public interface ItemSource {
  public String getLabel();
  public int getCount();
  public AbstractNode getItem(int c);
}
