/*
 * Adds a product reference and a set of member nodes that can be moved as a block among this
 * node's children. selectChild builds the members on first use, then detaches them and reinserts
 * them at a chosen index; clearMembers takes them out again, lets the subclass resync through
 * refreshMembers and forces a rebuild on the next selection. knownItems is declared here but
 * filled by the subclass.
 */
package app.tree;

import java.util.Vector;

import javax.swing.tree.TreeNode;

import app.ui.AppController;
import print.service.api.Order;
import print.service.api.Product;

public abstract class GroupNode extends AbstractNode {

  private AppController host;
  private Product source;

  private Vector memberNodes;
  private int selectedIndex;

  protected Vector knownItems;


  public GroupNode(AppController host, Product source) {
    super(host);

    this.host = host;
    this.source = source;
  }


  public Product getSource() {
    return source;
  }


  /**
   * When the menu manager's mode is 1, the members are the menu's items: matching RecordNode
   * children are detached and reused, and the remaining items get new record nodes. Any other
   * mode, or no items, yields a single InsertNode.
   */
  private void buildMembers() {

    memberNodes = new Vector();

    if (host.getMenuManager().getMode() == 1) {
      Vector items = host.getMenuManager().getItems();
      Vector removed = new Vector();
      Vector recordsRemoved = new Vector();

      // Find and remove matching item nodes
      for (int i = 0; i < getChildCount(); i++) {
        TreeNode node = getChildAt(i);

        if (node instanceof RecordNode) {
          Order record = ((RecordNode) node).getRecord();

          if (items.contains(record)) {
            memberNodes.addElement(node);
            removed.addElement(node);
            recordsRemoved.addElement(record);
          }
        }
      }

      for (int i = 0; i < removed.size(); i++) {
        AbstractNode node = (AbstractNode) removed.elementAt(i);

        host.getLoader().removeNode(node);
      }

      for (int i = 0; i < items.size(); i++) {
        Order record = (Order) items.elementAt(i);

        if (!recordsRemoved.contains(record)) {
          RecordNode newNode = new RecordNode(host, record);

          memberNodes.addElement(newNode);
        }
      }
    }
    if (memberNodes.size() == 0) {
      memberNodes.addElement(new InsertNode(host));
    }

    // -1 makes the next selectChild reinsert the members whatever index it receives.
    selectedIndex = -1;
  }


  public AbstractNode selectChild(int index) {
    if (memberNodes == null) {
      buildMembers();
    }

    // Detaching and then reinserting at index, index+1 and so on keeps the members consecutive;
    // index 2 with two members puts them at 2 and 3.
    if (index != selectedIndex) {
      selectedIndex = index;

      // Detach member nodes
      for (int i = 0; i < memberNodes.size(); i++) {
        AbstractNode node = (AbstractNode) memberNodes.elementAt(i);

        host.getLoader().removeNode(node);
      }

      // Re-insert member nodes starting at the index
      for (int i = 0; i < memberNodes.size(); i++) {
        AbstractNode node = (AbstractNode) memberNodes.elementAt(i);

        host.getLoader().insertNode(node, this, (index + i));
      }
    }

    // Returns the first member; after buildMembers the list holds at least one node.
    if ((memberNodes != null) &&
        (memberNodes.size() > 0)) {
      return (AbstractNode) memberNodes.elementAt(0);
    }
    return null;
  }


  public int getSelectedIndex() {
    return selectedIndex;
  }


  abstract protected void refreshMembers();


  public void clearMembers() {
    if (memberNodes != null) {
      for (int i = 0; i < memberNodes.size(); i++) {
        AbstractNode node = (AbstractNode) memberNodes.elementAt(i);

        if (node instanceof RecordNode) {
          // Records that are in knownItems stay in place; other records and placeholders are
          // removed.
          if (!knownItems.contains(((RecordNode) node).getRecord())) {
            host.getLoader().removeNode(node);
          }
        } else {
          host.getLoader().removeNode(node);
        }
      }
      refreshMembers();

      // Null here makes the next selectChild call buildMembers again.
      memberNodes = null;
    }
  }

}
