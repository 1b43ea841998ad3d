/*
 * Asks for confirmation, then removes a list of albums on a background thread while a
 * ProgressDialog polls this object for a percentage and for completion. The worker and the dialog
 * share total and done: deleteAlbums sets both, the worker advances done after each album, and
 * isDone turns true once done reaches total. Each album is handed to its owner's shareAlbum call,
 * and the host is refreshed after a full pass.
 */
package app.ui.menu;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import app.ui.AppController;
import print.service.api.Product;
import ui.progress.ProgressDialog;
import ui.progress.ProgressInfo;
import ui.progress.ProgressTask;
import w.a.d.i18n.LocalizedStrings;

/**
 * Deletes a list of albums, with progress monitoring.
 */
public class AlbumDeleteTask implements ProgressInfo, ProgressTask {
	private AppController host;
	private Vector albums;
	
	int total = 0;
	volatile int done = 0;
	
	public AlbumDeleteTask(AppController host, Vector albums) {
		this.host = host;
		this.albums = albums;
	}
	
	// true if any album in the list is not owned
	private boolean hasUnownedAlbum() {
		// Stops at the first album whose isReadOnly is false; an empty list returns false.
		for (int i = 0; i < albums.size(); i++) {
			if (!((Product)albums.elementAt(i)).isReadOnly()) {
				return true;
			}
		}
		return false;
	}
	
	public void deleteAlbums() {
		// Picks one of two confirmation texts; any answer other than Yes, including closing the
		// dialog, returns without touching the albums.
		if (hasUnownedAlbum()) {
			if (JOptionPane.showConfirmDialog(host.getFrame(),
					LocalizedStrings.getInstance().getString("confirm.albums_delete"), "",
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
		} else {
			if (JOptionPane.showConfirmDialog(host.getFrame(),
					LocalizedStrings.getInstance().getString("confirm.albums_remove"), "",
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
		}
		
		// Set before the thread starts so the dialog's first polls see the real total; with an
		// empty list isDone is already true.
		total = albums.size();
		done = 0;
		
    	// run the deletion in a new thread
    	new Thread("AlbumListDeleteOperation") {
    		public void run() {
    			try {
    				// An interrupt only cuts this initial pause short; the removals still run.
    				Thread.sleep(500);
    			} catch (InterruptedException ex) {}
    			
    			try {
    			for (int i = 0; i < albums.size(); i++) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException ex) {}
    				
					Product album = (Product)albums.elementAt(i);
	    			album.getOwner().shareAlbum(album);
	    			// Counts albums finished so far: after the second of four albums, done is 2
	    			// and getProgress reports 50.
	    			done = i + 1;
    			}
    			
    			// Reached only when every album was processed without an exception.
    			host.fireRefresh();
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
    		// Integer percentage rounded down: 1 of 3 gives 33.
    		return (done * 100) / total;
    	} else {
    		return 0;
    	}
    }
    
    public String getMessage() {
        return LocalizedStrings.getInstance().getString("album.delete_progress");
    }

    public String getTitle() {
    	return LocalizedStrings.getInstance().getString("album.delete_progress");
    }

	public Icon getCancelIcon() { return null; }
	public String getCancelText() { return null; }
	public String getDetailText() { return null; }
	
	public boolean isCancellable() { return false; }
	public boolean hasDetail() { return false; }

    public void cancel() {}
    
    public boolean isDone() { return done >= total; }
}
