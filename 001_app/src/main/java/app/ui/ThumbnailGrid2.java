package app.ui;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JScrollPane;

import app.desktop.Kernel2;
import app.desktop.SettingListener;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ProbeListener;

/*
 * Component that shows the photos in album
 */
public class ThumbnailGrid2 extends ThumbnailGrid implements ProbeListener, SettingListener {
	
	private AppController context;
	private JScrollPane scrollPane3;
	
	private Product collection;
	
	private Hashtable thumbsByItem;
	
	/**
	 * Constructor
	 * @param context
	 */
	public ThumbnailGrid2(AppController context, JScrollPane scrollPane) {
		super(context, scrollPane);
		//set members
        this.context = context;
		this.scrollPane3 = scrollPane;
		thumbsByItem = new Hashtable();
		
		//make sure the scroll pane is good
		scrollPane3.getVerticalScrollBar().setUnitIncrement(16);
		scrollPane3.getVerticalScrollBar().setBlockIncrement(128);
		scrollPane3.setViewportView(this);
		
		//listen for preference changes
		Kernel2.getInstance().getSettings().addListener(this);
	}
		
	/**
	 * Show the thumbnails in the given item
	 * @param collection
	 */
	public void showCollection(Product collection){
		// A new collection drops every thumb and moves the listener to it. The same collection
		// only reconciles thumbs. The collection must not be null, because addListener and
		// getItemCount are called on it.
		if(this.collection != collection){
			clearGrid();
			//reset
			thumbsByItem.clear();
			
			//detach the current collection
			if(this.collection != null)
				this.collection.removeListener(this);
						
			//set the current collection
			this.collection = collection;
			collection.addListener(this);
			
			//set the scroll
			scrollPane3.getVerticalScrollBar().setValue(0);
			
			//clear the selected photo
			context.setCurrentAlbum(null);
			context.setCurrentSong(collection);
			
		}
		
		//add all of the missing thumbs
		Vector items = new Vector();
		// Null items are skipped and never get a thumb.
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
	    // A single pass finds thumbs whose position is below the highest kept so far. For
	    // positions 1, 5, 3, the thumb at 3 is queued because 3 < 5.
	    int lastPosition = 0;
	    for(int i=0; i<getComponentCount(); i++){
	    	Component curComp = getComponent(i);
	    	if(curComp != null && curComp instanceof PhotoView){
	    		if(!items.contains(((PhotoView)curComp).getPhoto())){
	    			//component needs to be removed
	    			toRemove.addElement(curComp);
	    			thumbsByItem.remove(((PhotoView)curComp).getPhoto());
	    		}else if(((PhotoView)curComp).getPhoto().getIndex() < lastPosition){
					//the order of this thumb is outsync
					toInsert.addElement(curComp);
				}else{
					//the order of the thumb is good
					lastPosition = ((PhotoView)curComp).getPhoto().getIndex();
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
			// Out-of-order thumbs are removed first, so insertThumb searches only thumbs already
			// in order.
			remove((Component)toInsert.elementAt(i));
	    }
	    
	    //reinsert the components in the
	    //correct place
	    for(int i=0; i<toInsert.size(); i++){
	    	insertThumb((PhotoView)toInsert.elementAt(i));
	    }
		
	    //apply the drop mode for the profile
	    if(collection.isReadOnly()){
	    	// A read-only collection accepts no drops.
	    	setDropEnabled(false);
	    }
	    else{
	    	setDropEnabled(true);
	    }
	    
	    //finish the layout
	    relayout();
	}

	/**
	 * Inserts before the first thumb with a larger position to keep children ascending. Equal
	 * positions go after the existing ones, and with no larger one the thumb goes at the end.
	 */
	private void addThumb(Order thumb){
		//get the size settings
		int thumbSize = context.getHost().getSettings().getInt("ui.photothumb.width", 128);
		PhotoView newThumb = new PhotoView(thumb, thumbSize, thumbSize);
		for(int i=0; i<getComponentCount(); i++){
			Component curComp = getComponent(i);
			if(curComp != null && curComp instanceof PhotoView){
				if(((PhotoView)curComp).getPhoto().getIndex() > thumb.getIndex()){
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
	
	private void insertThumb(PhotoView thumb){
		//get the settings
		int thumbSize = context.getHost().getSettings().getInt("ui.photothumb.width", 128);
		for(int i=0; i<getComponentCount(); i++){
			Component curComp = getComponent(i);
			if(curComp != null && curComp instanceof PhotoView){
				if(((PhotoView)curComp).getPhoto().getIndex() > thumb.getPhoto().getIndex()){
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
     * Removes every thumb without a relayout; the collection stays.
     */
    public void resetThumbs(){
        clearGrid();
        thumbsByItem.clear();
    }

    /**
     * Clean up this component
     */
    public void detach(){
        //release the grid
    	clearGrid();
        thumbsByItem.clear();
        
    	//detach from and clear the collection
        if(collection != null)
            collection.removeListener(this);
        collection = null;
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
				if(curComp != null && curComp instanceof PhotoView){
					((PhotoView)curComp).setRequestedSize(newSize, newSize);
				}
			}
			revalidate();
			relayout();
		}
	}
}
