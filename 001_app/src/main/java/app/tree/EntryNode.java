/*
 * Represents one product in the tree, with a RecordNode child for each of its orders kept in order
 * of Order.getIndex. It listens to the product: event id 10 reruns refreshMembers, which adds new
 * orders, drops vanished ones and repositions misplaced ones, while id 1 asks the loader to move
 * the node. knownItems holds the orders already shown, and every record node is also registered
 * with the loader through putLeaf and removeLeaf so it can be found by order.
 */
package app.tree;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import app.ui.AppController;
import print.service.api.Order;
import print.service.api.ProbeListener;
import print.service.api.Product;

public class EntryNode extends GroupNode implements ProbeListener {

    private Product item;
    private AppController host;
    private String title;

    public EntryNode(AppController host, Product item) {
        super(host, item);

        this.host = host;
        this.item = item;

        this.title = item.getInfo().getUserId();
        // Must be set before addInitialChildren, its first user; GroupNode declares it but leaves
        // it unset.
        knownItems = new Vector();

        // Registered in the constructor; dispose is the only place that unregisters it.
        item.addListener(this);
        addInitialChildren();
    }

    private void addInitialChildren() {
        for (int i = 0; i < item.getPhotoCount(); i++) {
            Order order = item.getPhoto(i);

            // Null orders are skipped here and in refreshMembers.
            if (order != null) {
                RecordNode childNode = new RecordNode(host, order);

                knownItems.addElement(order);
                host.getLoader().addNode(childNode, this);
                host.getLoader().putLeaf(order, childNode);
            }
        }
    }

    protected synchronized void refreshMembers() {
        Vector currentItems = new Vector();

        // Resync ordered list
        for (int i = 0; i < item.getPhotoCount(); i++) {
            Order order = item.getPhoto(i);

            // Null slots are recorded too, so currentItems counts every position the product
            // reports.
            currentItems.addElement(order);

            if (order != null) {
                if (!knownItems.contains(order)) {
                    RecordNode childNode = new RecordNode(host, order);

                    insertSorted(order, childNode);
                    knownItems.addElement(order);
                    host.getLoader().putLeaf(order, childNode);
                }
            }
        }

        // Sync deleted
        if (knownItems.size() != currentItems.size()) {
            Vector removed = new Vector();

            for (int i = 0; i < getChildCount(); i++) {
                TreeNode node = getChildAt(i);

                if (node instanceof RecordNode) {
                    RecordNode aNode = (RecordNode) node;

                    if (!currentItems.contains(aNode.getRecord())) {
                        removed.addElement(aNode);
                    }
                }
            }

            for (int i = 0; i < removed.size(); i++) {
                RecordNode aNode = (RecordNode) removed.elementAt(i);

                knownItems.removeElement(aNode.getRecord());

                host.getLoader().removeNode(aNode);
                host.getLoader().removeLeaf(aNode.getRecord());
            }
        }

        // Resync order
        int index = 0;
        Vector reorder = new Vector();

        // Walks the children keeping the highest index seen so far; a record whose index falls
        // below it is out of place. Indices 1, 3, 2 flag the 2, which is then removed and
        // reinserted before the 3.
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode node = getChildAt(i);

            if (node instanceof RecordNode) {
                RecordNode aNode = (RecordNode) node;
                int orderIndex = aNode.getRecord().getIndex();

                if (orderIndex < index) {
                    reorder.addElement(aNode);
                } else {
                    index = orderIndex;
                }
            }
        }

        for (int i = 0; i < reorder.size(); i++) {
            RecordNode aNode = (RecordNode) reorder.elementAt(i);

            host.getLoader().removeNode(aNode);
        }
        // Removing all flagged nodes first means insertSorted compares only against records
        // already in order.
        for (int i = 0; i < reorder.size(); i++) {
            RecordNode aNode = (RecordNode) reorder.elementAt(i);

            insertSorted(aNode.getRecord(), aNode);
        }
    }

    /**
     * Places the node before the first record with a larger index, or before the first child that
     * is not a record, so records stay ahead of other children; otherwise it appends.
     */
    private void insertSorted(Order order, RecordNode newNode) {
        for (int i = 0; i < getChildCount(); i++) {
            AbstractNode node = (AbstractNode) getChildAt(i);

            if (node instanceof RecordNode) {
                RecordNode recordNode = (RecordNode) node;

                if (recordNode.getRecord().getIndex() >
                    order.getIndex()) {
                    host.getLoader().insertNode(newNode, this, i);
                    return;
                }
            } else {
                host.getLoader().insertNode(newNode, this, i);
                return;
            }
        }

        host.getLoader().addNode(newNode, this);
    }

    public Icon getIcon() {
        return item.getIcon();
    }

    public String getLabel() {
        return item.getInfo().getName();
    }

    /**
     * Event id 1 (album info) moves this node to the group its info now gives and id 10 resyncs its
     * records. Other ids are ignored.
     */
    public void onCollectionChanged(Product src, int id) {
        if (id == 1) {
            host.getLoader().moveEntry(this);
        } else if (id == 10) {
            refreshMembers();
        }
    }

    public void dispose() {
        item.removeListener(this);
    }

}
