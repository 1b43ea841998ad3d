/*
 * Removes a list of photos on a background thread while a ProgressDialog polls getProgress and
 * isDone. deletePhotos sets the shared total and done counters, starts the worker and then shows
 * the dialog. The worker removes only photos whose isEditable is true, and it sets done to total
 * when it ends.
 */
package app.ui.menu;

import java.util.Vector;

import javax.swing.Icon;

import app.ui.AppController;
import print.service.api.Order;
import ui.progress.ProgressDialog;
import ui.progress.ProgressInfo;
import ui.progress.ProgressTask;
import w.a.d.i18n.LocalizedStrings;

/**
 * Deletes a list of photos, with progress monitoring.
 */
public class PhotoDeleteTask implements ProgressInfo, ProgressTask {
	private AppController host;
	private Vector photos;
	
	volatile int total = 0;
	volatile int done = 0;
	
	public PhotoDeleteTask(AppController host, Vector photos) {
		this.host = host;
		this.photos = photos;
	}

	public void deletePhotos() {
		// No confirmation is asked here; PhotoMenu asks before calling this.
		total = photos.size();
		done = 0;
		
    	// run the deletion in a new thread
    	new Thread("PhotoListDeleteOperation") {
    		public void run() {
    			try {
    				Thread.sleep(500);
    			} catch (InterruptedException ex) {}
    			
    			try {
    			for (int i = 0; i < photos.size(); i++) {
	    			Order photo = (Order)photos.elementAt(i);
	    			if (photo.isEditable()) {
		    			photo.getOwner().removePhoto(photo);
		    			// done advances only on editable photos, so skipped photos make the
		    			// percentage jump: with four photos and the second skipped, progress goes
		    			// 25, then 75, then 100.
		    			done = i + 1;
	    			}
    			}
    			} finally {
    			// In finally so that isDone reports true even if a removal throws.
    			done = total;
    			}
    		}
    	}.start();
    	
    	// show the progress dialog
    	new ProgressDialog(host.getFrame(), this, this).setVisible(true);
	}
	
    public int getProgress() {
    	if (total > 0) {
    		return (done * 100) / total;
    	} else {
    		return 0;
    	}
    }
    
    public String getMessage() {
        return LocalizedStrings.getInstance().getString("photos.delete_progress");
    }

    public String getTitle() {
    	return LocalizedStrings.getInstance().getString("photos.delete_progress");
    }

	public Icon getCancelIcon() { return null; }
	public String getCancelText() { return null; }
	public String getDetailText() { return null; }
	
	public boolean isCancellable() { return false; }
	public boolean hasDetail() { return false; }
	
    public void cancel() {}
    
    public boolean isDone() { return done >= total; }
}
