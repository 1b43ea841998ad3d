/*
 * Tree leaf for one Order, labelled by the order's name and without an icon; EntryNode and
 * GroupNode create these and match them back through getRecord.
 */
package app.tree;

import javax.swing.Icon;

import app.ui.AppController;
import print.service.api.Order;

public class RecordNode extends AbstractNode {

  private Order record;

  public RecordNode(AppController host, Order record) {
    super(host);
    this.record = record;
  }


  public Icon getIcon() {
    return null;
  }

  public String getLabel() {
    return record.getName();
  }

  public Order getRecord() {
    return record;
  }

  public void dispose() {
  }

}
