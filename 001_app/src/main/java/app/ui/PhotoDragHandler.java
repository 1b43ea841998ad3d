package app.ui;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Vector;

import javax.swing.JScrollBar;

import app.desktop.Kernel2;
import app.photo.transfer.DropEventHelper;
import app.photo.transfer.PhotoDropActions;
import app.photo.transfer.PhotoListTransferable;
import app.photo.transfer.SinglePhotoTransferable;
import app.ui.photos.selection.QueueRegistry;
import print.service.api.Order;
import print.service.api.Product;

/**
 * Drag handler
 */
public class PhotoDragHandler
  implements DropTargetListener, DragSourceListener, DragGestureListener
{
  private AppController controller;

  // Selection for the current drag action
  private DragSelection selection;

  private ThumbnailGrid grid;

  private DragSource dragSource;

  private DragGestureRecognizer dragRecognizer;

  /**
   * Parallel to placeholders: entry i holds the original grid index of placeholder i, or -1 for a
   * view that was not in the grid and is dropped on clear.
   */
  private Vector placeholders;

  private Vector placeholderIndexes;

  /**
   * -1 means no slot yet; movePlaceholders compares against it to skip redundant layouts.
   */
  private int insertIndex;

  /**
   * Set by the caller. It selects between placeholder previews (internal) and targeting a product
   * card (external).
   */
  private boolean internalDrag = false;

  /**
   * Creates the drag handler for a thumbnail grid
   * @param controller
   * @param grid
   */
  public PhotoDragHandler(AppController controller, ThumbnailGrid grid)
  {
    super();

    // Save the controller
    this.controller = controller;

    // Get the selection from the controller
    selection = controller.getMenuManager();

    // Store the grid
    this.grid = grid;

    // Create a drop target, a drag source and a drag recognizer
    new DropTarget(grid, this);
    dragSource = DragSource.getDefaultDragSource();
    dragSource.addDragSourceListener(this);
    dragRecognizer = dragSource.createDefaultDragGestureRecognizer(grid,
      DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY, this);
  }

  /**
   * Set internal drag mode
   * @param enable
   */
  public void setInternalDrag(boolean enable)
  {
    internalDrag = enable;
  }

  /**
   * Drag and drop enter
   * @see DropTargetListener#dragEnter(DropTargetDragEvent)
   * @param evt
   */
  public void dragEnter(DropTargetDragEvent evt)
  {
    if (!internalDrag)
      {
        // External source
        Component comp = grid.getComponentAt(evt.getLocation().x,
          evt.getLocation().y);

        // The hovered card becomes the queue's single product. The state 2 check avoids clearing
        // and refilling it with the same product on every event.
        if (comp != null && comp instanceof InfoCard)
          {
            Product order = ((InfoCard)comp).getContact();

            // STATE_SINGLE_SERVER: a single product is selected
            if ((QueueRegistry.getInstance().getState() != QueueRegistry.STATE_SINGLE_SERVER)
                || (QueueRegistry.getInstance().getSingleServer() != order))
              {
                QueueRegistry.getInstance().clear();
                QueueRegistry.getInstance().addItem(order);
              }

            // A closed product never accepts a drop.
            if (order.isReadOnly())
              {
                evt.rejectDrag();
              }
            else if (selection.getMode() == 1)
              {
                // Mode 1 allows the user's own copy or move. Every other mode allows copy only.
                evt.acceptDrag(evt.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE);
              }
            else
              {
                evt.acceptDrag(DnDConstants.ACTION_COPY);
              }
          }
        else
          {
            QueueRegistry.getInstance().clear();
            evt.rejectDrag();
          }
      }
    else
      {
        insertIndex = -1;
        if (selection.getMode() == 1)
          {
            int action = evt.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE;
            evt.acceptDrag(action);
            // A copy previews new views for every dragged photo; a move reuses the existing views.
            previewPlaceholders(action == DnDConstants.ACTION_COPY);
          }
        else
          {
            evt.acceptDrag(DnDConstants.ACTION_COPY);

            placeholders = new Vector();
            placeholderIndexes = new Vector();

            // Use a single placeholder
            placeholders.addElement(new ThumbnailPlaceholder());
            // Index -1: this placeholder is removed on clear and never restored.
            placeholderIndexes.addElement(new Integer(-1));
          }
      }
  }

  /**
   * Drag and drop exit
   * @see DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
   * @param evt
   */
  public void dragExit(DropTargetEvent evt)
  {
    // Stops auto scrolling and returns moved views to their original places.
    grid.setScrollMode(0);

    // Clear the placeholders if they exist
    if (placeholders != null)
      {
        clearPlaceholders(true);

        placeholders = null;
        placeholderIndexes = null;
        insertIndex = -1;
      }
  }

  public void dragOver(DropTargetDragEvent evt)
  {
    JScrollBar vScroll = grid.getScrollPane().getVerticalScrollBar();

    // Scroll when the pointer is within 32 pixels of the bottom or top edge
    if (vScroll != null)
      {
        // Scroll pane height 400, scroll value 1000: pointer y 1380 gives 380 > 368, scroll mode
        // 2; y 1020 gives 20 < 32, scroll mode 1.
        if ((evt.getLocation().y - vScroll.getValue()) > grid.getScrollPane().getHeight()
              - 32)
          {
            grid.setScrollMode(2);
          }
        else if ((evt.getLocation().y - vScroll.getValue()) < 32)
          {
            grid.setScrollMode(1);
          }
        else
          {
            grid.setScrollMode(0);
          }
      }

    if (!internalDrag)
      {
        Component comp = grid.getComponentAt(evt.getLocation().x,
          evt.getLocation().y);

        if (comp != null && comp instanceof InfoCard)
          {
            Product order = ((InfoCard)comp).getContact();

            if ((QueueRegistry.getInstance().getState() != QueueRegistry.STATE_SINGLE_SERVER)
                || (QueueRegistry.getInstance().getSingleServer() != order))
              {
                QueueRegistry.getInstance().clear();
                QueueRegistry.getInstance().addItem(order);
              }

            // We simply either accept the move or reject it based on if the
            // drop is legal
            if (order.isReadOnly())
              {
                evt.rejectDrag();
              }
            else if (selection.getMode() == 1)
              {
                evt.acceptDrag(evt.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE);
              }
            else
              {
                evt.acceptDrag(DnDConstants.ACTION_COPY);
              }
          }
        else
          {
            QueueRegistry.getInstance().clear();
            evt.rejectDrag();
          }
      }
    else
      {
        // Drag within the grid: move the placeholders
        if (placeholders != null)
          {
            if (selection.getMode() == 1)
              {
                evt.acceptDrag(evt.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE);
              }
            else
              {
                evt.acceptDrag(DnDConstants.ACTION_COPY);
              }

            int x = evt.getLocation().x;
            int y = evt.getLocation().y;

            // Placeholders go before the first component below the pointer's row, or in that row
            // and ending right of the pointer.
            for (int i = 0; i < grid.getComponentCount(); i++)
              {
                Component comp = grid.getComponent(i);

                if ((comp.getLocation().y > y)
                      || ((y >= comp.getLocation().y)
                            && (y < (comp.getLocation().y + comp.getHeight())) && ((comp.getLocation().x
                                                                                    + comp.getWidth() > x))))
                  {
                    movePlaceholders(i);
                    return;
                  }
              }

            // No such component, so they go at the last index.
            movePlaceholders(grid.getComponentCount() - 1);
          }
        else
          {
            evt.rejectDrag();
          }
      }
  }

  /**
   * Earlier placeholders are restored without a relayout first. Views found in the grid keep their
   * index; new views are created for every photo not found, or for all photos on a copy, sized by
   * the thumbnail width setting (default 128).
   */
  private void previewPlaceholders(boolean addAll)
  {
    if (placeholders != null)
      {
        clearPlaceholders(false);
      }

    Vector photos = new Vector();
    Vector items = selection.getItems();

    // Start new placeholder lists
    placeholders = new Vector();
    placeholderIndexes = new Vector();

    // If we are not a copy action, the existing views of the photos become
    // placeholders
    if (!addAll)
      {
        // Look at every component and find the thumbnails that are in the list
        for (int i = 0; i < grid.getComponentCount(); i++)
          {
            Component comp = grid.getComponent(i);

            // Where to place the component when dropoff occurs
            if (comp != null
                && ((comp instanceof PhotoView) && (items.contains(((PhotoView)comp).getPhoto()))))
              {
                placeholders.addElement(comp);
                placeholderIndexes.addElement(new Integer(i));
                photos.addElement(((PhotoView)comp).getPhoto());
              }
          }
      }

    // Add new views for the remaining photos
    for (int i = 0; i < items.size(); i++)
      {
        if (!photos.contains(items.elementAt(i)))
          {
            int thumbSize = Kernel2.getInstance().getSettings().getInt("ui.photothumb.width",
              128);
            PhotoView comp = new PhotoView((Order)items.elementAt(i),
              thumbSize, thumbSize);
            placeholders.addElement(comp);
            placeholderIndexes.addElement(new Integer(-1));
            photos.addElement(items.elementAt(i));
          }
      }
  }

  private void movePlaceholders(int index)
  {
    // dragOver calls this on every move; the check avoids a relayout while the slot stays the
    // same.
    if (insertIndex != index)
      {
        insertIndex = index;

        // All placeholders are removed first so the insert positions refer to the grid without
        // them. They are then inserted consecutively, capped at the component count.
        for (int i = 0; i < placeholders.size(); i++)
          {
            grid.remove((Component)placeholders.elementAt(i));
          }

        // Layout the placeholders for a move
        for (int i = 0; i < placeholders.size(); i++)
          {
            grid.add((Component)placeholders.elementAt(i),
              Math.min(grid.getComponentCount(), insertIndex + i));
          }

        // Lay out the grid again
        grid.relayout();
      }
  }

  private void clearPlaceholders(boolean refresh)
  {
    if (placeholders == null) return;

    for (int i = 0; i < placeholders.size(); i++)
      {
        grid.remove((Component)placeholders.elementAt(i));
      }

    // Entries were collected in ascending grid order, so inserting them in list order puts each
    // back at its original index.
    for (int i = 0; i < placeholders.size(); i++)
      {
        int location = ((Integer)placeholderIndexes.elementAt(i)).intValue();

        if (location >= 0)
          {
            grid.add((Component)placeholders.elementAt(i),
              Math.min(grid.getComponentCount(), location));
          }
      }

    if (refresh)
      {
        grid.relayout();
      }
  }

  public void drop(DropTargetDropEvent dtde)
  {
    grid.setScrollMode(0);

    if (!internalDrag)
      {
        // External drop so we need to handle this.
        if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_SINGLE_SERVER)
          {
            Product product = QueueRegistry.getInstance().getSingleServer();

            // Make sure this is not closed
            if (product != null && !product.isReadOnly())
              {
                if (selection.getMode() == 1)
                  {
                    int action = dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE;

                    if (action == DnDConstants.ACTION_NONE)
                      {
                        dtde.rejectDrop();
                      }
                    else
                      {
                        dtde.acceptDrop(action);

                        // After the mask the action is COPY, MOVE or both; only pure MOVE counts
                        // as a move.
                        boolean copy = action != DnDConstants.ACTION_MOVE;

                        // Extract the photos
                        Vector v = DropEventHelper.extractPhotos(dtde);

                        // Call the import handler
                        if (v != null && v.size() > 0)
                          {
                            PhotoDropActions.updatePhotos(v, product, copy);
                            dtde.dropComplete(true);
                          }
                        else
                          {
                            dtde.dropComplete(false);
                          }
                      }
                  }
                else
                  {
                    // Accept file or text drops from an external source
                    if (DropEventHelper.isFileOrTextDrop(dtde))
                      {
                        dtde.acceptDrop(DnDConstants.ACTION_COPY);

                        clearPlaceholders(true);
                        placeholders = null;
                        placeholderIndexes = null;

                        Vector v = DropEventHelper.extractFiles(dtde);

                        // Call the import handler
                        if (v != null)
                          {
                            PhotoDropActions.importFiles(v, product);
                          }

                        // Reports success whether or not any files were extracted.
                        dtde.dropComplete(true);
                      }
                    else
                      {
                        dtde.rejectDrop();
                      }
                  }
              }
            else
              {
                dtde.rejectDrop();
              }
          }
        else
          {
            dtde.rejectDrop();
          }
      }
    else
      {
        // We were dropped internally
        if (selection.getMode() == 1)
          {
            int action = dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE;

            // Clear the placeholders
            clearPlaceholders(true);
            placeholders = null;
            placeholderIndexes = null;

            if (action == DnDConstants.ACTION_NONE)
              {
                dtde.rejectDrop();
              }
            else
              {
                dtde.acceptDrop(action);

                boolean copy = action != DnDConstants.ACTION_MOVE;

                // Extract the photos
                Vector v = DropEventHelper.extractPhotos(dtde);

                // Notify the controller of the move
                if (v != null && v.size() > 0)
                  {
                    // MOVE_PHOTOS payload: {photos, insert index, copy flag}.
                    Object payload[] = new Object[3];
                    payload[0] = v;
                    payload[1] = new Integer(insertIndex);
                    payload[2] = new Boolean(copy);
                    controller.dispatchEvent(new Notice(Notice.MOVE_PHOTOS,
                      payload, this));
                    dtde.dropComplete(true);
                  }
                else
                  {
                    dtde.dropComplete(false);
                  }
              }
          }
        else
          {
            // Accept file or text drops from an external source
            if (DropEventHelper.isFileOrTextDrop(dtde))
              {
                dtde.acceptDrop(DnDConstants.ACTION_COPY);

                clearPlaceholders(true);
                placeholders = null;
                placeholderIndexes = null;

                Vector v = DropEventHelper.extractFiles(dtde);

                // Notify the controller of the import
                if (v != null)
                  {
                    // IMPORT_FILES payload: {files, insert index}.
                    Object payload[] = new Object[2];
                    payload[0] = v;
                    payload[1] = new Integer(insertIndex);
                    controller.dispatchEvent(new Notice(Notice.IMPORT_FILES,
                      payload, this));
                  }

                dtde.dropComplete(true);
              }
            else
              {
                dtde.rejectDrop();
              }
          }
      }
  }

  public void dropActionChanged(DropTargetDragEvent dtde)
  {
    if (!internalDrag)
      {
        dragEnter(dtde);
        return;
      }

    int action = dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE;
    dtde.acceptDrag(action);

    // A changed action rebuilds the placeholders. insertIndex is reset to -1 so movePlaceholders
    // does not skip, and they land at the same slot again.
    if (selection.getMode() == 1 && internalDrag)
      {
        previewPlaceholders(action == DnDConstants.ACTION_COPY);
        int i = insertIndex;
        insertIndex = -1;
        movePlaceholders(i);
      }
  }

  /**
   * Initiate a drag and drop
   * @see DragGestureListener#dragGestureRecognized(DragGestureEvent)
   * @param evt
   */
  public void dragGestureRecognized(DragGestureEvent evt)
  {
    // STATE_SINGLE_PHOTO means one photo, STATE_MULTIPLE_PHOTOS a list. The selection is set
    // before startDrag because the drop side reads its items for placeholders and payloads.
    if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_SINGLE_PHOTO)
      {
        // The queue is bound to a photo
        Order order = QueueRegistry.getInstance().getSinglePhoto();

        // We can drag this
        if (order != null)
          {
            SinglePhotoTransferable trans = new SinglePhotoTransferable(controller,
              order);

            // Important that we set the selection here
            Vector selected = new Vector();
            selected.addElement(order);
            selection.setItems(selected);

            dragSource.startDrag(evt, DragSource.DefaultMoveDrop, trans, this);
          }
      }
    else if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_MULTIPLE_PHOTOS)
      {
        // This is a generic set of photos
        Vector photos = QueueRegistry.getInstance().getPhotos();

        if (photos != null)
          {
            PhotoListTransferable trans = new PhotoListTransferable(controller,
              photos);
            selection.setItems(photos);

            dragSource.startDrag(evt, DragSource.DefaultMoveDrop, trans, this);
          }
      }
  }

  /**
   * Drag and drop ended. We need to reset the scrolling mode!
   * @see DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
   * @param evt
   */
  public void dragDropEnd(DragSourceDropEvent evt)
  {
    // Runs for every drag from this source, whatever the result.
    grid.setScrollMode(0);
    selection.clear();
  }

  /**
   * Drag and drop has entered.
   * @see DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent)
   * @param evt
   */
  public void dragEnter(DragSourceDragEvent evt)
  {
    updateCursor(evt);
  }

  /**
   * Drag and drop exited. Shows the no-drop cursor.
   * @see DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
   * @param evt
   */
  public void dragExit(DragSourceEvent evt)
  {
    evt.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
  }

  public void dragOver(DragSourceDragEvent evt)
  {
    updateCursor(evt);
  }

  public void dropActionChanged(DragSourceDragEvent evt)
  {
    // If it changes, then we update
    updateCursor(evt);
  }

  /**
   * Copy wins when both bits are set. When the target supports only one action and the user chose
   * the other, the cursor shows the target's action; otherwise it shows no-drop.
   */
  private void updateCursor(DragSourceDragEvent evt)
  {
    int action = evt.getDropAction();

    if ((action & DnDConstants.ACTION_COPY) != 0)
      {
        evt.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
      }
    else if ((action & DnDConstants.ACTION_MOVE) != 0)
      {
        evt.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
      }
    else if ((evt.getTargetActions() == DnDConstants.ACTION_MOVE)
             && (evt.getUserAction() == DnDConstants.ACTION_COPY))
      {
        evt.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
      }
    else if ((evt.getTargetActions() == DnDConstants.ACTION_COPY)
             && (evt.getUserAction() == DnDConstants.ACTION_MOVE))
      {
        evt.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
      }
    else
      {
        evt.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
      }
  }
}
