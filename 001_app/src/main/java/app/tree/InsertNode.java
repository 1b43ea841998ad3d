/*
 * Placeholder child labelled "insert" with no icon; GroupNode adds one when it has no members to
 * show.
 */
package app.tree;

import javax.swing.Icon;

import app.ui.AppController;

public class InsertNode extends AbstractNode {

  public InsertNode(AppController host) {
    super(host);
  }


  public Icon getIcon() {
    return null;
  }

  public String getLabel() {
    return "insert";
  }

  public void dispose() {
  }
}
