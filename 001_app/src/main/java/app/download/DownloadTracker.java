/*
 * Tracks per-order upload tasks that run on the owning SyncManager's shared queue, not a queue of
 * its own, and reports overall progress. addItem creates at most one task per order and books
 * 100,000 work units for it; removeItem drops the order and books the same amount as done.
 */
package app.download;

import java.util.Hashtable;

import print.service.api.Order;
import app.sync.UploadImageTask;

public class DownloadTracker {
	
	private SyncManager parent;
	private long totalWork = 0, doneWork = 0;
	
	private Hashtable pending;
	
	public DownloadTracker(SyncManager parent) {
		this.parent = parent;
		pending = new Hashtable();
	}
	
	public boolean hasPending() {
		return pending.size() > 0;
	}
	
	public boolean contains(Order item) {
		return pending.containsKey(item);
	}
	
	public synchronized void addItem(Order item) {
		
		if (!pending.containsKey(item)) {
			UploadImageTask dt = new UploadImageTask(parent, item);
			addWork(100 * 1000);
			
			pending.put(item, dt);
			parent.enqueueTask(dt);
		}
		
	}
	
	public synchronized void removeItem(Order item) {
		pending.remove(item);
		completeWork(100 * 1000);
	}
	
	private void addWork(int amount) {
		totalWork += amount;
	}
	
	private void completeWork(int amount) {
		doneWork = Math.min(totalWork, doneWork + amount);
		
		// Once all booked work is done, both counters go back to zero, so the next batch starts
		// again from 0 percent.
		if (doneWork == totalWork) {
			totalWork = 0;
			doneWork = 0;
		}
	}
	
	public int getPercent() {
		long totalWork = this.totalWork, doneWork = this.doneWork;
		return (totalWork > 0) ? (int)Math.min(100, Math.max(0, doneWork * 100 / totalWork)) : 100;
	}
}
