package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.blog.view.PhotoCell;
import app.desktop.Kernel2;
import app.desktop.SettingListener;
import app.ui.photos.selection.QueueListener;
import app.ui.photos.selection.QueueRegistry;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ProbeListener;
import print.service.api.ServiceHandler;

/**
 * Component that shows the photos in album
 *
 */
public class ThumbnailList extends JPanel implements ProbeListener, QueueListener, SettingListener {
	
	private AppController context;
	private JScrollPane scrollPane;
	
	private Product collection;
	
	private Hashtable thumbsByItem;
	
	public ThumbnailList(AppController context, JScrollPane scrollPane) {
		super();
		//set members
        this.context = context;
		this.scrollPane = scrollPane;
		thumbsByItem = new Hashtable();
		
		//make sure the scroll pane is good
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		scrollPane.getVerticalScrollBar().setBlockIncrement(128);
		// The list becomes the scroll view, so relayout must keep the viewport size in step with
		// it.
		scrollPane.setViewportView(this);
		
		//make component sizes and positions
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		//component settings
		setBackground(Color.white);
		scrollPane.setBackground(Color.white);
		
		//listen for queue changes
		QueueRegistry.getInstance().addListener(this);
		
		//listen for settings changes
		Kernel2.getInstance().getSettings().addListener(this);
	}

	/**
	 * Clear the grid
	 */
	public void clearThumbs(){
		removeAll();
		relayout();
	}
	
	/**
	 * Layout after changes
	 */
	public void relayout(){
		doLayout();
		// The view size is set from the preferred size, so the scroll range follows the height
		// after thumbs are added or removed.
		scrollPane.getViewport().setViewSize(getPreferredSize());
	}
	
	/**
	 * Show the thumbnails in the given item
	 * @param collection
	 */
	public void showCollection(Product collection){
		// A new collection clears the thumbs and moves the listener to it. The same collection
		// only reconciles thumbs. The collection must not be null, because addListener and
		// getItemCount are called on it.
		if(this.collection != collection){
			clearThumbs();
			
			//reset
			thumbsByItem.clear();
			
			//release the current collection
			if(this.collection != null)
				this.collection.removeListener(this);
						
			//set the current collection
			this.collection = collection;
			collection.addListener(this);
			
			//set the scroll
			scrollPane.getVerticalScrollBar().setValue(0);
			
			//clear the selected photo
				context.setCurrentAlbum(null);

			//publish the new album to any listeners
				context.setCurrentSong(collection);
		}
		
		//add all of the missing thumbs
		Vector items = new Vector();
		// Null items are skipped and never get a cell.
		for(int i=0; i<collection.getPhotoCount(); i++){
			Order curItem = collection.getPhoto(i);
			if(curItem != null){
				items.addElement(curItem);
				if(!thumbsByItem.containsKey(curItem))
					addThumb(curItem);
			}
		}
	    
		//remove thumbs that are not needed
	    Vector toRemove = new Vector();
	    Vector toInsert = new Vector();
	    // A cell whose position is below the highest kept so far is out of order. For positions 2,
	    // 7, 4, the cell at 4 is reinserted.
	    int lastPosition = 0;
	    for(int i=0; i<getComponentCount(); i++){
	    	Component curComp = getComponent(i);
	    	if(curComp != null && curComp instanceof PhotoCell){
	    		if(!items.contains(((PhotoCell)curComp).getPhoto())){
	    			//component needs to be removed
	    			toRemove.addElement(curComp);
	    			thumbsByItem.remove(((PhotoCell)curComp).getPhoto());
	    		}else if(((PhotoCell)curComp).getPhoto().getIndex() < lastPosition){
					//the order of this thumb is outsync
					toInsert.addElement(curComp);
				}else{
					//the order of the thumb is good
					lastPosition = ((PhotoCell)curComp).getPhoto().getIndex();
				}
	    	}
	    }
	    
	    //remove the unused components
	    for(int i=0; i<toRemove.size(); i++){
	    	remove((Component)toRemove.elementAt(i));
	    }
	    
		//remove the components that need
		//to be in a different place in layout
		for(int i=0; i<toInsert.size(); i++){
			// Cells are removed before reinsertion, so insertThumb scans only cells already in
			// order.
			remove((Component)toInsert.elementAt(i));
	    }
	    
	    //reinsert the components in the
	    //correct place
	    for(int i=0; i<toInsert.size(); i++){
	    	insertThumb((PhotoCell)toInsert.elementAt(i));
	    }
		
	    //finish the layout
	    relayout();
	}

	private void addThumb(Order thumb){
		//get the settings
		int thumbSize = context.getHost().getSettings().getInt("ui.photothumb.width", 128);
		PhotoCell newThumb = new PhotoCell(context, thumb);
		// Left alignment keeps every cell on the same left edge in the vertical BoxLayout.
		newThumb.setAlignmentX(Component.LEFT_ALIGNMENT);
		for(int i=0; i<getComponentCount(); i++){
			Component curComp = getComponent(i);
			if(curComp != null && curComp instanceof PhotoCell){
				// The cell goes before the first one with a larger position, which keeps the list
				// ascending. Ties go after existing cells, and the end is the fallback.
				if(((PhotoCell)curComp).getPhoto().getIndex() > thumb.getIndex()){
					add(newThumb, i);
					thumbsByItem.put(thumb, newThumb);
					return;
	    		}
	    	}
	    }
		//if we got here then the thumb hasn't been inserted
		add(newThumb);
		thumbsByItem.put(thumb, newThumb);
	}
	
	private void insertThumb(PhotoCell thumb){
		//get the settings
		int thumbSize = context.getHost().getSettings().getInt("ui.photothumb.width", 128);
		for(int i=0; i<getComponentCount(); i++){
			Component curComp = getComponent(i);
			if(curComp != null && curComp instanceof PhotoCell){
				if(((PhotoCell)curComp).getPhoto().getIndex() > thumb.getPhoto().getIndex()){
					add(thumb, i);
					thumbsByItem.put(thumb.getPhoto(), thumb);
					return;
	    		}
	    	}
	    }
		//if we got here the thumb has not been inserted
		add(thumb);
		thumbsByItem.put(thumb.getPhoto(), thumb);
	}
	
	/*
     * (non-Javadoc)
     * @see print.service.api.ProbeListener#onCollectionChanged(Product, int)
     */
    public void onCollectionChanged(Product collection, int changeType) {
        //make sure this is the collection we care about
        if(collection == this.collection && changeType == 10)
            showCollection(this.collection);
    }
	
    /**
	 * Clear up the current collection
	 */
	public void resetThumbs(){
		removeAll();
		// This also empties the map, unlike clearThumbs, but it neither relayouts nor changes the
		// collection or its listener.
		thumbsByItem.clear();
	}
	
    /**
     * Clean up this component
     */
    public void detach(){
        //release the grid
        clearThumbs();
        
        //release the current collection
        if(collection != null)
            collection.removeListener(this);
        
        //clear the collection
        collection = null;
    }

	/* (non-Javadoc)
	 * @see app.ui.photos.selection.QueueListener#onQueueChanged()
	 */
	public void onQueueChanged() {
		//go through the components and set 
		//their selected state
		for(int i=0; i<getComponentCount(); i++){
			Component curComp = getComponent(i);
			if(curComp instanceof PhotoCell){
				// Selection is recomputed from queue membership on every change, so each cell
				// matches the queue.
				if(QueueRegistry.getInstance().containsItem(((PhotoCell)curComp).getPhoto())){
					((PhotoCell)curComp).setSelected(true);
				}else{
					((PhotoCell)curComp).setSelected(false);
				}
			}
		}		
	}
	
	/**
	 * Update the detail overlays of all the thumbs
	 * @param display
	 */
	public void applySelection(ServiceHandler display){
		//go through and update all of the thumbs
		for(int i=0; i<getComponentCount(); i++){
			Component curComp = getComponent(i);
			if(curComp != null && curComp instanceof PhotoCell){
				((PhotoCell)curComp).updateDetails(display);
			}
		}
	}

	/* (non-Javadoc)
	 * @see app.desktop.SettingListener#onSettingChanged(java.lang.String)
	 */
	public void onSettingChanged(String preferenceKey) {
		//is this the thumb size preference
		if(preferenceKey == "ui.photothumb.width"){
			int newSize = Kernel2.getInstance().getSettings().getInt("ui.photothumb.width", 128);
			for(int i=0; i<getComponentCount(); i++){
				Component curComp = getComponent(i);
				// Each cell is resized to a square of the new width setting; the default is 128.
				if(curComp != null && curComp instanceof PhotoCell){
					((PhotoCell)curComp).resize(newSize, newSize);
				}
			}
			revalidate();
			relayout();
		}
	}
	
}
