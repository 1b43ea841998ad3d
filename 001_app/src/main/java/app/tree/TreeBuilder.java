/*
 * Builds and maintains the album tree: products from a ServiceRegistry sit under a chain of group
 * nodes, one per TreeSortSettings level, with an EntryNode for each product below the deepest
 * group. load must run before rebuild, sync, moveEntry and leafPath, since it sets the source,
 * view, leaf table and group tables. Groups are cached per level in groupTables under cumulative
 * keys, entries in entryNodes by product and record nodes in leafNodes by order, and tree changes
 * go through the view via addNode, insertNode and removeNode.
 */
package app.tree;

import java.text.DateFormatSymbols;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import app.ui.AppController;
import app.ui.Notice;
import app.ui.sorting.TreeSortSettings;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceRegistry;

public class TreeBuilder {

    private AppController host;

    private PhotoLibraryNode rootNode;
    /**
     * One table per grouping level, each mapping a cumulative key such as ":u1:2020" to the group
     * node at that level.
     */
    private Hashtable[] groupTables;
    /**
     * Created in the constructor and only ever cleared, so disposeEntries can run even before
     * load.
     */
    private Hashtable entryNodes;
    /**
     * Null until load; setGrouping uses that to tell whether a tree exists yet.
     */
    private Hashtable leafNodes;

    private ServiceRegistry source;
    private TreeNodeOperations view;

    private TreeSortSettings grouping = new TreeSortSettings();

    public TreeBuilder(AppController host) {
        this.host = host;
        this.entryNodes = new Hashtable();
    }

    public void reset() {
        if (rootNode != null) {
            rootNode.clearLibrary();
        }
        rootNode = null;
        groupTables = null;
        leafNodes = null;
        view = null;
        source = null;
        disposeEntries(); // not null
    }

    public PhotoLibraryNode createRoot() {
        this.rootNode = new PhotoLibraryNode(this.host, null);
        return this.rootNode;
    }

    public TreeSortSettings getGrouping() {
        return this.grouping;
    }

    public synchronized void setGrouping(TreeSortSettings grouping) {
        this.grouping = grouping;

        // Before load only the settings are stored; nothing is rebuilt.
        if (this.leafNodes == null) {
            return;
        }

        rebuild();

        // Expand last group on new mode
        if (this.groupTables.length > 0) {
            // Only groups cached at the deepest level are expanded; with zero levels nothing is.
            Enumeration enList = this.groupTables[this.groupTables.length - 1].elements();
            while (enList.hasMoreElements()) {
                AbstractNode node = (AbstractNode) enList.nextElement();
                TreePath path = new TreePath(node.getPath());
                this.view.expandPath(path);
            }
        }

        this.host.dispatchEvent(new Notice(Notice.TREE_REBUILT));
    }

    public PhotoLibraryNode getRoot() {
        return rootNode;
    }

    public PhotoLibraryNode load(ServiceRegistry source, TreeNodeOperations view) {
        this.rootNode = new PhotoLibraryNode(this.host, source);

        this.groupTables = new Hashtable[this.grouping.getLevelCount()];
        for (int i = 0; i < this.groupTables.length; i++) {
            this.groupTables[i] = new Hashtable();
        }

        // Entries from an earlier load are unregistered from their products before the new tree is
        // built.
        disposeEntries();
        this.leafNodes = new Hashtable();
        this.view = view;
        this.source = source;

        rebuild();

        return this.rootNode;
    }


    /**
     * Rebuilds everything from the source: clears the root and all caches, then creates an
     * EntryNode for each album the filters allow and files it under its group. The leaf table has
     * to be cleared before the loop, because each new EntryNode registers its records in it while
     * being constructed.
     */
    protected synchronized void rebuild() {
        // Reset
        this.rootNode.removeAllChildren();

        this.groupTables = new Hashtable[this.grouping.getLevelCount()];
        for (int i = 0; i < this.groupTables.length; i++) {
            this.groupTables[i] = new Hashtable();
        }

        disposeEntries();
        this.leafNodes.clear(); // not null

        // Populate
        Enumeration enList = this.source.getAlbums();

        while (enList.hasMoreElements()) {
            Product product = (Product) enList.nextElement();

            // Read-only products count as friends' albums and the rest as the user's own; each
            // kind is skipped when its show flag is off.
            if (product.isReadOnly() ? !this.grouping.isShowFriendAlbums() : !this.grouping.isShowUserAlbums()) {
                continue;
            }

            EntryNode node = new EntryNode(this.host, product);

            // groupFor returns the deepest group, creating missing ones on the way, or the root
            // when there are no levels.
            groupFor(product).addSorted(node);

            this.entryNodes.put(product, node);
        }

        // UI update
        this.view.remove(this.rootNode);
    }


    /**
     * Brings the tree in line with the source without a rebuild: adds entries for new products the
     * filters allow, then removes entries whose product is gone and prunes the groups they leave
     * empty. Products already shown stay, even if the filters have changed since.
     */
    public synchronized void sync() {
        Vector known = new Vector();

        // Добавим всевозможные новые node
        Enumeration enList = this.source.getAlbums();
        while (enList.hasMoreElements()) {
            Product product = (Product) enList.nextElement();
            known.addElement(product);

            EntryNode node = (EntryNode) entryNodes.get(product);
            if (node == null && (product.isReadOnly() ? this.grouping.isShowFriendAlbums() : this.grouping.isShowUserAlbums())) {
                node = new EntryNode(this.host, product);
                groupFor(product).addSorted(node);
                this.entryNodes.put(product, node);
            }
        }

        // отфильтруем и удалим все, что у нас в дереве есть, но нет в source.
        Vector toRemove = new Vector();

        Enumeration enum2 = this.entryNodes.elements();
        while (enum2.hasMoreElements()) {
            EntryNode entry = (EntryNode) enum2.nextElement();
            // Vector.contains uses equals, so an entry survives only if an equal product is still
            // enumerated.
            if (!known.contains(entry.getSource())) {
                toRemove.addElement(entry);
            }
        }


        for (int i = 0; i < toRemove.size(); i++) {
            EntryNode entry = (EntryNode) toRemove.elementAt(i);

            // Remove empty group nodes
            TreeNode node = entry.getParent();

            // remove EntryNode
            removeNode(entry);
            this.entryNodes.remove(entry.getSource());
            entry.dispose();

            // remove Group Node
            while (node != null && !(node instanceof PhotoLibraryNode)
                    && node.getParent() != null && node.getChildCount() == 0) {
                AbstractNode parent = (AbstractNode) node.getParent();
                removeNode((AbstractNode) node);
                node = parent;
            }
        }
    }


    /**
     * Walks the grouping levels from the root, extending the key at each level and reusing the
     * cached group or creating and sorting in a new one. With levels user then year, user u1 in
     * 2020 looks up ":u1" in table 0 and ":u1:2020" in table 1.
     */
    private AbstractNode groupFor(Product product) {
        String groupKey = "";
        AbstractNode parent = this.rootNode;

        for (int i = 0; i < this.grouping.getLevelCount(); i++) {
            // A null key part concatenates as "null", so products without a theme or place share
            // one group.
            groupKey += (":" + groupKey(product, this.grouping.getLevel(i)));

            AbstractNode group = (AbstractNode) this.groupTables[i].get(groupKey);
            // A cached user group takes the owner name and nickname of the product now being
            // filed, so its label follows the latest data.
            if (group != null && group instanceof UserNode) {
                ((UserNode) group).setDisplayName(product.getInfo().getOwnerFirstName());
                ((UserNode) group).setAlias(product.getInfo().getOwnerNickname());
            }

            // A cached group that was pruned from the tree has no parent and is replaced by a new
            // node under the same key.
            if (group == null || group.getParent() == null) {
                switch (this.grouping.getLevel(i)) {
                    case 1:
                        group = new UserNode(this.host, product.getInfo().getUserId(),
                                product.getInfo().getOwnerFirstName(), product.getInfo().getOwnerNickname());
                        break;

                    case 2:
                        group = new YearNode(this.host, product.getInfo().getYear());
                        break;

                    case 3:
                        group = new MonthNode(this.host, product.getInfo().getYear(),
                                product.getInfo().getMonth());
                        break;

                    case 4:
                        group = new ThemeNode(this.host, product.getInfo().getTheme());
                        break;

                    case 5:
                        group = new PlaceNode(this.host, product.getInfo().getPlace());
                        break;
                }

                this.groupTables[i].put(groupKey, group);
                parent.addSorted(group);
            }

            parent = group;
        }

        return parent;
    }


    /**
     * Returns the key part for level codes 1 to 5, matching the node classes groupFor creates; any
     * other code gives an empty string. Month keys use the same clamped month name as MonthNode,
     * so months 11 and 12 share a key.
     */
    private String groupKey(Product product, int level) {
        switch (level) {
            case 1:
                return product.getInfo().getUserId();

            case 2:
                return Integer.toString(product.getInfo().getYear());

            case 3:
                DateFormatSymbols symbols = new DateFormatSymbols();
                return symbols.getMonths()[Math.max(0, Math.min(11, product.getInfo().getMonth()))];

            case 4:
                return product.getInfo().getTheme();

            case 5:
                return product.getInfo().getPlace();
        }

        return "";
    }


    /**
     * Only attached nodes are handed to the view; a node without a parent is ignored.
     */
    public void removeNode(MutableTreeNode node) {
        if (node.getParent() != null) {
            this.view.add(node);
        }
    }


    public void addNode(MutableTreeNode node, DefaultMutableTreeNode parent) {
        this.view.addTo(node, parent);
    }


    public void insertNode(MutableTreeNode node, DefaultMutableTreeNode parent,
                           int index) {
        this.view.insertAt(node, parent, index);
    }


    /**
     * Moves an entry whose product now maps to a different group, then prunes the groups left
     * empty, or sorts it in again in its group. With zero grouping levels nothing happens.
     */
    protected synchronized void moveEntry(EntryNode node) {
        Product product = node.getSource();

        // Grab corresponding leaf group
        int pos = this.groupTables.length - 1;
        if (pos >= 0) {
            AbstractNode oldParent = null;
            Enumeration enList = this.groupTables[pos].elements();
            while (enList.hasMoreElements()) {
                AbstractNode group = (AbstractNode) enList.nextElement();
                if (group.isNodeChild(node)) {
                    oldParent = group;
                    break;
                }
            }

            // If group changes, then move node
            AbstractNode newParent = groupFor(product);
            if (newParent != oldParent) {
                removeNode(node);
                newParent.addSorted(node);
                // Remove empty group nodes
                AbstractNode o = oldParent;

                // Climbs from the old group, removing each attached empty group until it reaches
                // the root or a group that still has children.
                while (!(o instanceof PhotoLibraryNode) && o.getParent() != null
                        && o.getChildCount() == 0) {
                    oldParent = (AbstractNode) o.getParent();
                    removeNode(o);
                    o = oldParent;
                }
            } else {
                // Same group: sorted in again, as its name or date may have changed.
                removeNode(node);
                newParent.addSorted(node);
            }
        }
    }


    /**
     * Returns null for a product without an entry, such as one the filters skipped.
     */
    public TreePath entryPath(Product product) {
        EntryNode node = (EntryNode) this.entryNodes.get(product);
        if (node != null) {
            return new TreePath(node.getPath());
        }
        return null;
    }


    /**
     * Returns null for an unknown order; leafNodes is only created by load, so this needs load to
     * have run.
     */
    public TreePath leafPath(Order item) {
        RecordNode node = (RecordNode) this.leafNodes.get(item);
        if (node != null) {
            return new TreePath(node.getPath());
        }
        return null;
    }


    public void putLeaf(Order item, RecordNode node) {
        this.leafNodes.put(item, node);
    }


    public void removeLeaf(Order item) {
        this.leafNodes.remove(item);
    }


    /**
     * Unregisters each entry from its product before emptying the table, so old entries stop
     * reacting to product events.
     */
    private void disposeEntries() {
        Enumeration enList = this.entryNodes.elements();
        while (enList.hasMoreElements()) {
            ((EntryNode) enList.nextElement()).dispose();
        }

        this.entryNodes.clear();
    }

}
