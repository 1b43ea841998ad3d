/*
 * Drag-and-drop controller for the navigation tree, acting as both drop target and drag source.
 * Dragging a record node publishes that single record through DragSelection, which later tells the
 * drop whether the drag is internal (move or copy photos) or external (import files as copies).
 * While hovering, dragOver auto-scrolls near the edges, highlights the node under the pointer, and
 * for children of a group asks the group to select a slot; tick, driven by a shared timer, toggles
 * a node hovered for 800 ms. The drop uses the remembered slot and resets hover state.
 */
package app.ui;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import app.photo.transfer.DropEventHelper;
import app.photo.transfer.PhotoDropActions;
import app.photo.transfer.SinglePhotoTransferable;
import app.timer.FastTimer;
import app.timer.Tickable;
import app.tree.AbstractNode;
import app.tree.EntryNode;
import app.tree.GroupNode;
import app.tree.RecordNode;
import app.ui.photos.selection.QueueRegistry;
import print.service.api.Order;
import print.service.api.Product;

public class TreeDragHandler implements
		java.awt.dnd.DropTargetListener,
		java.awt.dnd.DragSourceListener,
		java.awt.dnd.DragGestureListener,
		javax.swing.event.AncestorListener,
		Tickable
{
	private AppController controller;
	private DragSelection selectionState;
	private NavigationTree tree;
	private DragSource dragSource;
	private DragGestureRecognizer gestureRecognizer;
	private TreePath hoverPath;
	private GroupNode expandedNode;
	private boolean expandPending = false;
	private long hoverTime;
	private static final int SCROLL_NONE = 0;
	private static final int SCROLL_UP = 1;
	private int dropState = SCROLL_NONE;

	public TreeDragHandler(AppController c, NavigationTree t)
	{
		controller = c;
		selectionState = c.getMenuManager();
		tree = t;
		// The DropTarget attaches itself to the tree, so no reference needs to be kept here.
		new DropTarget(tree, this);
		dragSource = DragSource.getDefaultDragSource();
		dragSource.addDragSourceListener(this);
		// Gestures on the tree start drags, and this handler is also the source listener that sets
		// the drag cursor.
		gestureRecognizer = dragSource.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY_OR_MOVE, this);
		t.addAncestorListener(this);
	}

	public void dragEnter(java.awt.dnd.DropTargetDragEvent event)
	{
		dragOver(event);
	}

	public void dragExit(java.awt.dnd.DropTargetEvent event)
	{
		tree.setScrollMode(0);
		hoverPath = null;
		expandPending = false;
		if (expandedNode != null)
		{
			expandedNode.clearMembers();
			expandedNode = null;
		}
	}

	public void dragOver(java.awt.dnd.DropTargetDragEvent event)
	{
		JScrollBar sb = tree.getScrollPane().getVerticalScrollBar();
		if (sb != null)
		{
			// Pointer y is made relative to the visible top by subtracting the scroll value;
			// within 32 px of the bottom gives scroll mode 2, within 32 px of the top mode 1. E.g.
			// value 100, viewport height 400, y 480: 380 exceeds 368, so mode 2.
			if (event.getLocation().y - sb.getValue() > tree.getScrollPane().getHeight() - 32)
				tree.setScrollMode(2);
			else if (event.getLocation().y - sb.getValue() < 32)
				tree.setScrollMode(1);
			else
				tree.setScrollMode(0);
		}
		TreePath thisPath = tree.getPathForLocation(event.getLocation().x, event.getLocation().y);
		// Node checks run only when the hovered path changes; further events over the same node
		// leave the earlier accept or reject in place.
		if (thisPath != null && !thisPath.equals(hoverPath))
		{
			hoverPath = thisPath;
			tree.setSelectionPath(hoverPath);
			// Arms the delayed expand that tick performs once 800 ms pass without the path
			// changing.
			hoverTime = System.currentTimeMillis() + 800;
			expandPending = true;

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

			if (node instanceof GroupNode)
			{
				clearExpandedNode();
				if (((GroupNode) node).getSource().isReadOnly())
				{
					event.rejectDrag();
				}
				else if (selectionState.getMode() == DragSelection.MODE_ACTIVE)
				{
					// An internal drag keeps the user's move or copy action; an external drag is
					// limited to copy.
					event.acceptDrag(event.getDropAction() & (DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY));
				}
				else
				{
					event.acceptDrag(DnDConstants.ACTION_COPY);
				}
			}
			else if (node.getParent() != null && node.getParent() instanceof GroupNode)
			{
				// For a non-group node the drop goes into its parent group, so read-only status is
				// taken from the parent's source.
				GroupNode effectiveParent = (GroupNode) node.getParent();
				if (effectiveParent.getSource().isReadOnly())
				{
					clearExpandedNode();
					event.rejectDrag();
				}
				else
				{
					if (selectionState.getMode() == DragSelection.MODE_ACTIVE)
					{
						event.acceptDrag(event.getDropAction() & (DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY));
					}
					else
					{
						event.acceptDrag(DnDConstants.ACTION_COPY);
					}
					if (effectiveParent == expandedNode)
					{
						// The parent group picks a slot from the hovered child's index, and the
						// tree selection moves to the node it returns.
						AbstractNode child = expandedNode.selectChild(effectiveParent.getIndex(node));
						tree.setSelectionPath(new TreePath(child.getPath()));
					}
					else
					{
						// Switching groups clears the members of the previous one first, so only
						// one group holds a slot selection at a time.
						if (expandedNode != null)
						{
							expandedNode.clearMembers();
							expandedNode = null;
						}
						expandedNode = effectiveParent;

						AbstractNode child = expandedNode.selectChild(effectiveParent.getIndex(node));
						tree.setSelectionPath(new TreePath(child.getPath()));
					}
				}
			}
			else
			{
				clearExpandedNode();
				event.rejectDrag();
			}
		}
		else if (thisPath == null && hoverPath != null)
		{
			// Leaving all nodes clears the selection and slot, so a drop in empty space finds no
			// node and is rejected.
			clearExpandedNode();
			tree.setSelectionPath(null);
			hoverPath = null;
			event.rejectDrag();
		}
	}

	private void clearExpandedNode()
	{
		if (expandedNode != null)
		{
			expandedNode.clearMembers();
			expandedNode = null;
		}
	}

	public void drop(java.awt.dnd.DropTargetDropEvent event)
	{
		int slot = 0;
		// The slot is read first because clearExpandedNode runs before movePhotos in the child
		// branch and would otherwise lose it.
		if (expandedNode != null) slot = expandedNode.getSelectedIndex();

		tree.setScrollMode(0);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node instanceof GroupNode)
		{
			Product target = ((GroupNode) node).getSource();

			if (target.isReadOnly())
			{
				event.rejectDrop();
			}
			else if (selectionState.getMode() == DragSelection.MODE_ACTIVE)
			{
				// drag carries items registered in the drag selection
				int action = event.getDropAction() & (DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
				if (action == DnDConstants.ACTION_NONE)
				{
					event.rejectDrop();
				}
				else
				{

					event.acceptDrop(action);
					Vector photos = DropEventHelper.extractPhotos(event);
					if (photos != null && node instanceof EntryNode)
					{
						// The final argument is true for copy and false for move; photos change
						// only when the target is an EntryNode, though the drop is still reported
						// complete.
						PhotoDropActions.updatePhotos(photos, target, action != DnDConstants.ACTION_MOVE);
					}

					event.dropComplete(true);
				}
			}
			else
			{
				// dragging mode is coming from external source
				event.acceptDrop(DnDConstants.ACTION_COPY);

				// External drops are accepted as copy; when no file list can be extracted the drop
				// is reported as failed.
				Vector files = DropEventHelper.extractFiles(event);
				if (files != null)
				{
					if (node instanceof EntryNode)
					{
						PhotoDropActions.importFiles(files, target);
					}

					event.dropComplete(true);
				}
				else
				{
					event.dropComplete(false);
				}
			}
		}
		else if (node != null && node.getParent() != null && node.getParent() instanceof GroupNode)
		{
			GroupNode effectiveParent = (GroupNode) node.getParent();
			Product target = effectiveParent.getSource();

			if (target.isReadOnly())
			{
				event.rejectDrop();
			}

			else if (selectionState.getMode() == DragSelection.MODE_ACTIVE)
			{
				// drag carries items registered in the drag selection
				int action = event.getDropAction() & (DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
				if (action == DnDConstants.ACTION_NONE)
				{
					event.rejectDrop();
				}
				else
				{
					event.acceptDrop(action);
					clearExpandedNode();
					Vector photos = DropEventHelper.extractPhotos(event);
					if (photos != null && effectiveParent instanceof EntryNode)
					{
						PhotoDropActions.movePhotos(photos, target, slot, action != DnDConstants.ACTION_MOVE);
					}

					event.dropComplete(true);
				}
			}
			else
			{
				// dragging mode is coming from external source
				event.acceptDrop(DnDConstants.ACTION_COPY);

				Vector files = DropEventHelper.extractFiles(event);
				if (files != null)
				{
					if (effectiveParent instanceof EntryNode)
					{
						PhotoDropActions.importFilesAt(files, target, slot);
					}

					event.dropComplete(true);
				}
				else
				{
					event.dropComplete(false);
				}
			}
		}
		else
		{
			event.rejectDrop();
		}
		// Hover and slot state is reset after every drop outcome, so the next drag starts with
		// nothing left over.
		clearExpandedNode();
		hoverPath = null;
		expandPending = false;
	}

	public void dropActionChanged(java.awt.dnd.DropTargetDragEvent event)
	{
		event.acceptDrag(event.getDropAction() & (DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY));
	}

	public void dragGestureRecognized(java.awt.dnd.DragGestureEvent event)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		// Only record nodes with a record start a drag; the queue registry and the drag selection
		// both get just that record, and setting the selection marks the drag as internal for
		// drop.
		if (node instanceof RecordNode)
		{
			Order p = ((RecordNode) node).getRecord();
			if (p != null)
			{

				QueueRegistry.getInstance().clear();

				QueueRegistry.getInstance().addItem(p);

				SinglePhotoTransferable photosToTransfer = new SinglePhotoTransferable(controller, p);
				Vector photos = new Vector();
				photos.addElement(p);
				selectionState.setItems(photos);
				event.startDrag(java.awt.dnd.DragSource.DefaultMoveDrop, photosToTransfer, this);
			}
		}
	}

	public void dragDropEnd(java.awt.dnd.DragSourceDropEvent event)
	{
	}

	public void dragEnter(java.awt.dnd.DragSourceDragEvent event)
	{
		updateCursor(event);
	}

	public void dragExit(java.awt.dnd.DragSourceEvent event)
	{
		event.getDragSourceContext().setCursor(java.awt.dnd.DragSource.DefaultMoveNoDrop);
	}

	public void dragOver(java.awt.dnd.DragSourceDragEvent event)
	{
		updateCursor(event);
	}

	public void dropActionChanged(java.awt.dnd.DragSourceDragEvent event)
	{
		updateCursor(event);
	}

	private void updateCursor(java.awt.dnd.DragSourceDragEvent event)
	{
		int action = event.getDropAction();
		// Copy wins when both bits are set; with neither, a move-only target under a copy gesture
		// shows move, a copy-only target under a move gesture shows copy, and anything else shows
		// no-drop.
		if ((action & java.awt.dnd.DnDConstants.ACTION_COPY) != 0)
			event.getDragSourceContext().setCursor(java.awt.dnd.DragSource.DefaultCopyDrop);
		else if ((action & java.awt.dnd.DnDConstants.ACTION_MOVE) != 0)
			event.getDragSourceContext().setCursor(java.awt.dnd.DragSource.DefaultMoveDrop);
		else if (event.getTargetActions() == java.awt.dnd.DnDConstants.ACTION_MOVE && event.getUserAction() == java.awt.dnd.DnDConstants.ACTION_COPY)
			event.getDragSourceContext().setCursor(java.awt.dnd.DragSource.DefaultMoveDrop);
		else if (event.getTargetActions() == java.awt.dnd.DnDConstants.ACTION_COPY && event.getUserAction() == java.awt.dnd.DnDConstants.ACTION_MOVE)
			event.getDragSourceContext().setCursor(java.awt.dnd.DragSource.DefaultCopyDrop);
		else
			event.getDragSourceContext().setCursor(java.awt.dnd.DragSource.DefaultMoveNoDrop);
	}

	public void ancestorAdded(javax.swing.event.AncestorEvent event)
	{
		// Removing before adding keeps repeated attach events from registering this listener twice
		// with the shared DragSource.
		dragSource.removeDragSourceListener(this);
		dragSource.addDragSourceListener(this);
		FastTimer.getInstance().addTask(this);
	}

	public void ancestorMoved(javax.swing.event.AncestorEvent event)
	{
	}

	public void ancestorRemoved(javax.swing.event.AncestorEvent event)
	{
		dragSource.removeDragSourceListener(this);
		// Detaching also stops the timer ticks, so a hidden tree no longer expands nodes.
		FastTimer.getInstance().removeTask(this);
	}

	public void tick()
	{
		// hoverPath is copied once so the checks and the expand use the same path.
		final TreePath path = hoverPath;
		if (expandPending && System.currentTimeMillis() > hoverTime)
		{
			if (path != null)
			{
				// Clearing the flag makes each hover toggle the node at most once.
				expandPending = false;
				tree.setSelectionPath(path);
				if (tree.isExpanded(path))
					tree.collapsePath(path);
				else
					tree.expandPath(path);
			}
		}
	}
}
