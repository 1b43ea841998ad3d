/*
 * Shows the current profile's photo library as a Swing tree and routes user actions back to the
 * app controller. The model comes from the controller's loader. reloadModel rebuilds it for the
 * current profile and registers the tree on that profile, so catalog and photo changes reach it.
 * Rows are drawn by an inner renderer: a thumbnail view for record nodes, an insert panel for
 * insert nodes, and an icon label for everything else. Clicks pass the selected item to handleDrop
 * and popup triggers open photo or album menus. While the tree is shown, a fast timer scrolls the
 * view in the direction set by setScrollMode.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import app.image.scaling.ImageLoadListener;
import app.image.scaling.ScalableImage;
import app.timer.FastTimer;
import app.timer.Tickable;
import app.tree.AbstractNode;
import app.tree.EntryNode;
import app.tree.InsertNode;
import app.tree.PhotoLibraryNode;
import app.tree.RecordNode;
import app.tree.TreeNodeOperations;
import app.ui.popup.AlbumPopupMenu;
import app.ui.popup.PhotoPopupMenu;
import app.ui.sorting.TreeSortSettings;
import print.service.api.Order;
import print.service.api.ProbeListener2;
import print.service.api.ProbeOptions;
import print.service.api.Product;
import print.service.api.ServiceRegistry;
import print.service.api.SettingsStore;

public class NavigationTree
	extends JTree
	implements ProbeListener2, TreeSelectionListener, ImageLoadListener, ProbeOptions, TreeNodeOperations, MouseListener, AppEventListener, Tickable, AncestorListener {
	private AppController app;
	private JScrollPane scrollPane;
	private TreeDragHandler menuHandler;

	/**
	 * Scroll directions that tick reads on every fast-timer beat.
	 */
	protected static final int SCROLL_NONE = 0;
	protected static final int SCROLL_UP = 1;
	protected static final int SCROLL_DOWN = 2;
	private int scrollMode = SCROLL_NONE;

	/**
	 * Guards the model edits made in add, insertAt and addTo.
	 */
	private Object modelLock = new Object();
	
	public NavigationTree(AppController app, JScrollPane scrollPane) {
		this.app = app;
		this.scrollPane = scrollPane;
		setRootVisible(true);
		setShowsRootHandles(false);

		setCellRenderer(new NodeRenderer(this));
		// A row height of 0 makes JTree ask the renderer for each row's height, so thumbnail rows
		// and plain rows can differ.
		setRowHeight(0);
		
		// The loader's current root is installed first, so the tree has a model even when no
		// profile is active; reloadModel replaces it when there is one.
		setModel(new DefaultTreeModel(app.getLoader().getRoot()));
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		app.addListener(this);
		
		reloadModel();
		addTreeSelectionListener(this);
		
		this.addMouseListener(this);

		menuHandler = new TreeDragHandler(app, this);
		
		addAncestorListener(this);
		
	}
	
	synchronized public void reloadModel() {
		ServiceRegistry profile = app.getHost().getCurrentProfile();
		if (profile != null) {
			profile.addListener(this);

			// The loader builds the root for this profile, and this tree is passed in as its
			// TreeNodeOperations.
			PhotoLibraryNode root = app.getLoader().load(profile, this);
			setModel(new DefaultTreeModel(root));
			// Row 0 is the root because the root is visible, so expanding it shows the top level.
			TreePath rootPath = this.getPathForRow(0);
			this.expandPath(rootPath);
		}
	}

	public void valueChanged(TreeSelectionEvent event) {
		
	}

	// -------------------------------------------------------------------------
	//		NodeRenderer [Inner Class]
	// -------------------------------------------------------------------------
	class NodeRenderer
		extends DefaultTreeCellRenderer {
		private NavigationTree tree;
		private ThumbnailView albumRenderer;
		private InsertHerePanel groupRenderer;
		
		public NodeRenderer(NavigationTree tree) {
			this.tree = tree;
			// One view of each kind serves every row: the tree paints the returned component once
			// per row, so it is bound again before each use.
			albumRenderer = new ThumbnailView();
			groupRenderer = new InsertHerePanel();
		}
		
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focused) {
			// The superclass call runs for every value, so this label's colors and text are set
			// even when another component is returned.
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focused);
			if (value instanceof RecordNode) {
				RecordNode node = (RecordNode)value;
				albumRenderer.bind(node.getRecord(), selected, expanded, leaf, row, focused, this.tree, this.tree);
				return albumRenderer;
			}
			else if (value instanceof InsertNode) {
				groupRenderer.setHighlighted(selected);
				return groupRenderer;
			}
			else if (value instanceof AbstractNode) {
				AbstractNode abstractNode = (AbstractNode)value;
				this.setIcon(abstractNode.getIcon());
				this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			}
			else {
				this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			}
			return this;
		}

		public Dimension getMinimumSize() {
			Dimension size = super.getMinimumSize();
			// These caps apply only when this label itself is returned, limiting plain rows to 256
			// by 24 pixels.
			return new Dimension(Math.min(256, size.width), Math.min(24, size.height));
		}

		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			return new Dimension(Math.min(256, size.width), Math.min(24, size.height));
		}

		public Dimension getMaximumSize() {
			Dimension size = super.getMaximumSize();
			return new Dimension(Math.min(256, size.width), Math.min(24, size.height));
		}
	}
	// -------------------------------------------------------------------------
	
	public void onLoaded(ScalableImage image) {
		this.repaint();
	}

	public void onCatalogChanged(ServiceRegistry source, int eventType) {
		// Only catalog event type 1 triggers a resync, after which the root is expanded again.
		if (eventType == 1) {
			app.getLoader().sync();
			TreePath rootPath = this.getPathForRow(0);
			this.expandPath(rootPath);
		}
	}
	
	public void add(MutableTreeNode newChild) {
		synchronized (modelLock) {
			DefaultTreeModel model = (DefaultTreeModel)getModel();
			model.removeNodeFromParent(newChild);
		}
	}

	public void insertAt(MutableTreeNode newChild, DefaultMutableTreeNode parent, int location) {
		synchronized (modelLock) {
			// A location at or past the end appends: with 3 children and location 5, the node
			// becomes index 3 and index 3 is reported. Each edit is followed by nodesWereInserted
			// so the views refresh.
			if (location >= parent.getChildCount()) {
				parent.add(newChild);
				DefaultTreeModel model = (DefaultTreeModel)getModel();
				model.nodesWereInserted(parent, new int[] { parent.getChildCount()-1 });
			}
			else {
				parent.insert(newChild, location);
				DefaultTreeModel model = (DefaultTreeModel)getModel();
				model.nodesWereInserted(parent, new int[] { location });
			}
		}
	}

	public void addTo(MutableTreeNode newChild, DefaultMutableTreeNode parent) {
		synchronized (modelLock) {
			parent.add(newChild);
			DefaultTreeModel model = (DefaultTreeModel)getModel();
			model.nodesWereInserted(parent, new int[] { parent.getChildCount()-1 });
		}
	}
	
	public void remove(TreeNode node) {
		Vector expandedPaths = new Vector();

		// remember the current selection
		TreePath currentSelection = this.getLeadSelectionPath();

		// rebuild the tree
		DefaultTreeModel model = (DefaultTreeModel)getModel();
		// reload collapses the paths under the node. The lead selection's path and each of its
		// ancestors are then expanded again, deepest first, and the selection is restored.
		model.reload(node);
		
		if (currentSelection != null) {
			TreePath pathToExpand = currentSelection;
			while ((pathToExpand != null) && (pathToExpand.getPathCount() > 0)) {
				this.expandPath(pathToExpand);
				pathToExpand = pathToExpand.getParentPath();
			}
			getSelectionModel().setSelectionPath(currentSelection);
		}

	}	
	
	public void onPhotoChanged(Order source, int changeType) {
		// Only change types 2 and 5 cause a repaint; all others are ignored.
		if (changeType == 2) {
			this.repaint();
		}
		else if (changeType == 5) {
			this.repaint();
		}
	}
	
	private void showPopup(MouseEvent event) {
		// The row under the pointer is selected first, so the menu acts on the node that was
		// clicked; nodes other than records and entries get no menu.
		TreePath path = this.getPathForLocation(event.getX(), event.getY());
		if (path != null) {
			setSelectionPath(path);
			TreeNode leaf = (TreeNode)getLastSelectedPathComponent();
			if (leaf instanceof RecordNode) {
				RecordNode record = (RecordNode)leaf;
				Order item = record.getRecord();
				PhotoPopupMenu popup = new PhotoPopupMenu(app, item);
				popup.show(this, event.getX(), event.getY());
			}
			else if (leaf instanceof EntryNode) {
				EntryNode eNode = (EntryNode)leaf;
				Product album = eNode.getSource();
				AlbumPopupMenu popup = new AlbumPopupMenu(app, album);
				popup.show(this, event.getX(), event.getY());
			}
		}
	}
	
	public void mouseClicked(MouseEvent event) {
		// Acts on the current selection, not on the click point: a record passes its order, an
		// entry passes its product, and any other node is passed as itself.
		DefaultMutableTreeNode leaf = (DefaultMutableTreeNode)getLastSelectedPathComponent();
		if (leaf == null) {
			return;
		}
		if (leaf instanceof RecordNode) {
			RecordNode record = (RecordNode)leaf;
			Order item = record.getRecord();
			app.handleDrop(item);
		}
		else if (leaf instanceof EntryNode) {
			EntryNode album = (EntryNode)leaf;
			app.handleDrop(album.getSource());
		}
		else {
			app.handleDrop(leaf);
			return;
		}

	}
	
	public void mouseEntered(MouseEvent event) {}
	
	public void mouseExited(MouseEvent event) {}
	
	public void mousePressed(MouseEvent event) {
		// The popup trigger is checked on both press and release because platforms differ on which
		// of the two carries it.
		if (event.isPopupTrigger()) {
			showPopup(event);
		}
	}
	
	public void mouseReleased(MouseEvent event) {
		if (event.isPopupTrigger()) {
			showPopup(event);
		}		
	}

	/**
	 * Event types: PROFILE_CHANGED rebuilds sort settings and the tree, SHOW_ALBUM reveals an
	 * album, SHOW_PHOTO reveals a photo, and TREE_REBUILT selects and opens the root.
	 */
	public void onEvent(Notice event) {
		if (event.getType() == Notice.PROFILE_CHANGED) {
			// Sort and display settings are read from the new profile, defaulting to "user", 1,
			// true and true. They are given to the loader before the rebuild so the new tree uses
			// them.
			TreeSortSettings settings = new TreeSortSettings();
			SettingsStore store = app.getHost().getCurrentProfile().getSettings();
			settings.setSortModel(store.getString("tree_sort_model", "user"));
			settings.setSortType(store.getInt("tree_sort_type", 1));
			settings.setShowUserAlbums(store.getBoolean("display_user_albums", true));
			settings.setShowFriendAlbums(store.getBoolean("display_friend_albums", true));
			app.getLoader().setGrouping(settings);
			this.reloadModel();
		}
		else if (event.getType() == Notice.SHOW_ALBUM) {
			Product layout = (Product)event.getPayload();
			TreePath path = app.getLoader().entryPath(layout);
			if (path != null) {
				// The row is scrolled into view and then selected; a null path means the loader
				// has no node for the item, and nothing happens.
				this.scrollPathToVisible(path);
				this.setSelectionPath(path);
			}
		}
		else if (event.getType() == Notice.SHOW_PHOTO) {
			Order photo = (Order)event.getPayload();
			TreePath path = app.getLoader().leafPath(photo);
			if (path != null) {
				this.scrollPathToVisible(path);
				this.setSelectionPath(path);
			}
		}
		else if (event.getType() == Notice.TREE_REBUILT) {

			// The root is selected and then handed to handleDrop as if it had been clicked; if
			// nothing is selected, the method returns here.
			TreePath rootPath = this.getPathForRow(0);
			if (rootPath != null) {
				this.setSelectionPath(rootPath);
			}
		
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.getLastSelectedPathComponent();
			if (node == null) {
				return;
			}
			app.handleDrop(node);
		}
		
	}

	public void registerTree() {
		app.removeListener(this);
	}

	public void tick() {
		switch (scrollMode) {

			// Each tick moves the view 20 pixels, clamped to the scroll bar's range, so from a
			// value of 10 an upward step lands on 0. SCROLL_NONE does nothing.
			case SCROLL_UP:
				JScrollBar vScrollBar = scrollPane.getVerticalScrollBar();
				if (vScrollBar != null) {
					vScrollBar.setValue(Math.max(vScrollBar.getMinimum(), vScrollBar.getValue() - 20));
				}
				break;
			case SCROLL_DOWN:
				// vScrollBar was declared in the SCROLL_UP case; a switch body shares one scope,
				// so it is only reassigned here.
				vScrollBar = scrollPane.getVerticalScrollBar();
				if (vScrollBar != null) {
					vScrollBar.setValue(Math.min(vScrollBar.getMaximum(), vScrollBar.getValue() + 20));
				}
				break;
		}
		
	}
	
	public void ancestorAdded(AncestorEvent event) {
		// The timer task is added only while the tree is in a displayed hierarchy and is removed
		// when the tree leaves it.
		FastTimer.getInstance().addTask(this);
	}

	public void ancestorMoved(AncestorEvent event) {}
	
	public void ancestorRemoved(AncestorEvent event) {
		FastTimer.getInstance().removeTask(this);
	}

	public void setScrollMode(int scrollMode) {
		this.scrollMode = scrollMode;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}
	
}
