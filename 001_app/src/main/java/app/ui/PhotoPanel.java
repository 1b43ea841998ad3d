package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.tree.TreePath;

import print.service.api.ProbeListener2;
import print.service.api.Product;
import print.service.api.ServiceRegistry;
import app.tree.AbstractNode;
import app.tree.EntryNode;

/**
 * Displays albums contained within a source.
 * 
 */
public class PhotoPanel extends JPanel implements ProbeListener2, AncestorListener {

    private AppController app;
    private ThumbnailGrid grid;
    private JScrollPane scrollPane;
    private ItemSource selectedNode;
    private TreePath selectedPath;
    /**
     * This maps each product that currently has an InfoCard in the grid to itself. It is used as a
     * set and must change together with the grid's cards.
     */
    private Hashtable itemMap;

    /**
     * Creates new PhotoPanel
     */
    public PhotoPanel(AppController app) {
        this.app = app;
        itemMap = new Hashtable();

        initUi();

        addAncestorListener(this);
    }

    private void initUi() {
        setLayout(new BorderLayout());

        scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.getVerticalScrollBar().setBlockIncrement(128);
        grid = new ThumbnailGrid(app, scrollPane);
        scrollPane.setViewportView(grid);
        add(scrollPane, BorderLayout.CENTER);
    }


    /**
     * Nodes are compared by identity. A different node resets the grid, the selected album and
     * photo, and the scroll position. The same node is only resynced, which keeps the current
     * selection.
     */
    public void showNode(ItemSource node) {
        if (node != selectedNode) {
            // clear all contents
            selectedNode = node;
            grid.clearGrid();
            itemMap.clear();
            app.setCurrentSong(null);
            app.setCurrentAlbum(null);
            scrollPane.getVerticalScrollBar().setValue(0);
        }
        // let's see what children the node has and make sure they all exist in the panel
        syncItems(node);
    }

    /**
     * This runs three passes: drop cards whose product left the source, insert missing cards, then
     * move cards that are out of order. For example, with albums [A,B,C] and grid [C,A], B is
     * inserted at 1 giving [C,B,A]. C and A are out of place and are removed, leaving [B]. A is
     * reinserted at 0, and C is appended, giving [A,B,C].
     */
    private void syncItems(ItemSource source) {
        final Vector albums = new Vector();
        collectAlbums(source, albums);

        // remove any items not in this source.
        final Vector toRemove = new Vector();
        for (int i = 0; i < grid.getComponentCount(); i++) {
            final Component component = grid.getComponent(i);
            if (component instanceof InfoCard) {
                if (albums.contains(((InfoCard)component).getContact())) {
                    // this album is still a part of this container
                } else {
                    // this album needs to be removed
                    toRemove.addElement(component);
                }
            }
        }
        // Removal is collected first because removing by index while iterating would skip the
        // component after each removed one.
        for (int i = 0; i < toRemove.size(); i++) {
            final Component component = (Component)toRemove.elementAt(i);
            grid.remove(component);
            itemMap.remove(((InfoCard)component).getContact());
        }

        for (int i = 0; i < albums.size(); i++) {
            final Product item = (Product)albums.elementAt(i);
            if (!itemMap.containsKey(item)) {
                // component needs to be added - but where?
                if (i < grid.getComponentCount()) {
                    // try to insert to preserve ordering
                    grid.add(new InfoCard(item), i);
                } else {
                    // append to the end
                    grid.add(new InfoCard(item));
                }
                itemMap.put(item, item);
            }
        }

        // now, some of the components, while they exist, may be out of order w.r.t. the
        // order of the nodes within the tree - we will need to reorder them

        // put all the components that need to be moved in a hashtable
        final Hashtable componentsToMove = new Hashtable();
        for (int i = 0; i < grid.getComponentCount(); i++) {
            final Component component = grid.getComponent(i);
            if (component instanceof InfoCard) {
                final Product item = ((InfoCard)component).getContact();
                final int seq = albums.indexOf(item);
                if (seq < 0) {
                    // component has already been removed above.
                } else if (seq != i) {
                    // we need to move this component into place - save it for later
                    componentsToMove.put(item, component);
                }
            }
        }
        // remove them all
        for (Enumeration e = componentsToMove.elements(); e.hasMoreElements();) {
            final InfoCard component = (InfoCard)e.nextElement();
            grid.remove(component);
        }
        // reorder
        for (int i = 0; i < albums.size(); i++) {
            final Product item = (Product)albums.elementAt(i);
            if (componentsToMove.containsKey(item)) {
                // this component needs to be moved
                final InfoCard component = (InfoCard)componentsToMove.get(item);
                if (i < grid.getComponentCount()) {
                    // try to insert to preserve ordering
                    grid.add(component, i);
                } else {
                    // append to the end
                    grid.add(component);
                }
            }
        }
        grid.relayout();
    }

    /**
     * This walks the tree depth first, in child order. Null children and nodes that are neither
     * EntryNode nor ItemSource are skipped. A product reached twice gets only one card, because of
     * itemMap.
     */
    private void collectAlbums(ItemSource source, Vector albumCollector) {
        for (int i = 0; i < source.getCount(); i++) {
            final AbstractNode node = source.getItem(i);
            if (node != null) {
                if (node instanceof EntryNode) {
                    albumCollector.addElement(((EntryNode)node).getSource());
                } else if (node instanceof ItemSource) {
                    collectAlbums((ItemSource)node, albumCollector);
                }
            }
        }
    }

    /**
     * This returns the next free grid index, so nested sources continue the numbering of their
     * parent.
     */
    private int collectAlbumsIndexed(ItemSource source, Vector albumCollector, int startIdx) {
        int idx = startIdx;
        for (int i = 0; i < source.getCount(); i++) {
            final AbstractNode node = source.getItem(i);
            if (node != null) {
                if (node instanceof EntryNode) {
                    final Product a = ((EntryNode)node).getSource();
                    albumCollector.addElement(a);

                    // while we are at it, might as well add it to the panel
                    if (!itemMap.containsKey(a)) {
                        if (idx < grid.getComponentCount()) {
                            grid.add(new InfoCard(a), idx);
                        } else {
                            grid.add(new InfoCard(a));
                        }
                        itemMap.put(a, a);
                    }

                    idx++;
                } else if (node instanceof ItemSource) {
                    idx = collectAlbumsIndexed((ItemSource)node, albumCollector, idx);
                }
            }
        }
        return idx;
    }

    public void ancestorAdded(AncestorEvent event) {
        // Registration is skipped while the host has no service registry.
        if (app.getHost().getCurrentProfile() != null) {
            // make sure we are a listener for the stuff
            app.getHost().getCurrentProfile().addListener(this);
        }
    }

    public void ancestorMoved(AncestorEvent event) {
    }

    public void ancestorRemoved(AncestorEvent event) {
        if (app.getHost().getCurrentProfile() != null) {
            app.getHost().getCurrentProfile().removeListener(this);
        }
    }

    public void onCatalogChanged(ServiceRegistry root, int moduleRegId) {
        // Only registry id 1 triggers a resync, and only once a node has been shown. Passing the
        // same node keeps the selection.
        if (moduleRegId == 1 &&  selectedNode != null) {
            showNode(selectedNode);
        }
    }

    public void refresh() {
        grid.refresh();        
    }
}
