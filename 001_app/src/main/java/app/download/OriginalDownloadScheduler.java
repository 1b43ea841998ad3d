/*
 * Runs one download task per order on its own named queue, weighting progress by each order's byte
 * size. It also exposes the running task for per-item progress. Callers add orders with addItem
 * and may cancel them with cancelItem. They must call removeItem when an order finishes so its
 * bytes count as done.
 */
package app.download;

import java.util.Hashtable;

import app.scheduler.Task;
import app.scheduler.TaskQueue;
import print.service.api.Order;
import app.sync.ItemDownloadTask;

public class OriginalDownloadScheduler extends TaskQueue {
	
	private SyncManager parent;
	private long totalWork = 0, doneWork = 0;
	
	//for reporting progress with the current item
	private ItemDownloadTask currentTask;
	
	private Hashtable pendingTasks;
	
	public OriginalDownloadScheduler(SyncManager parent) {
		super("OriginalDownloadScheduler");
		this.parent = parent;
		pendingTasks = new Hashtable();
	}
	
	public boolean contains(Order item) {
		return pendingTasks.containsKey(item);
	}
	
	public synchronized void addItem(Order item) {
		
		// A repeat add of an order that is already pending is ignored, so its bytes are never
		// counted twice.
		if (!pendingTasks.containsKey(item)) {
			ItemDownloadTask dt = new ItemDownloadTask(parent, item);
			addWork(item.getByteSize());
			
			pendingTasks.put(item, dt);
			super.submit(dt);
		}
		
	}
	
	public void cancelItem(Order item) {
		Task dt = (Task)pendingTasks.get(item);
		if (dt != null) {
			super.cancel(dt);
		}
	}
	
	public synchronized void removeItem(Order item) {
		pendingTasks.remove(item);
		completeWork(item.getByteSize());
	}
	
	private void addWork(int amount) {
		totalWork += amount;
	}
	
	public void completeWork(int amount) {
		doneWork = Math.min(totalWork, doneWork + amount);
		
		if (doneWork >= totalWork) {
			totalWork = 0;
			doneWork = 0;
		}
	}
	
	public int getPercent() {
		long totalWork = this.totalWork, doneWork = this.doneWork;
		// Example: 2,000,000 bytes booked and 500,000 done gives 25; with nothing booked the
		// result is 100.
		return (totalWork > 0) ? (int)Math.min(100, Math.max(0, doneWork * 100 / totalWork)) : 100;
	}
	
	public void setCurrentTask(ItemDownloadTask task) {
		currentTask = task;
	}
	
	public Order getCurrentItem() {
		// Read once into a local so the null check and the getItem call see the same task even if
		// setCurrentTask runs in between.
		ItemDownloadTask currentTask = this.currentTask;
		return (currentTask != null) ? currentTask.getItem() : null;
	}
	
	
	public double getCurrentProgress() {
		ItemDownloadTask currentTask = this.currentTask;
		return (currentTask != null) ? currentTask.getProgress() : 0;
	}
}
