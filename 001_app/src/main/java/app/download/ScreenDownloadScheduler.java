/*
 * Runs one record-saving task per order on its own named queue, counting every order as a flat 100
 * units whatever its size. removeItem drops the order and books its 100 units as done; cancelItem
 * cancels the queued task but leaves its units booked.
 */
package app.download;

import java.util.Hashtable;

import app.scheduler.Task;
import app.scheduler.TaskQueue;
import print.service.api.Order;
import app.sync.SaveRecordTask;

public class ScreenDownloadScheduler extends TaskQueue {
	
	private SyncManager parent;
	private long totalWork = 0, doneWork = 0;
	
	private Hashtable pendingTasks;
	
	public ScreenDownloadScheduler(SyncManager parent) {
		super("ScreenDownloadScheduler");
		this.parent = parent;
		pendingTasks = new Hashtable();
	}
	
	public boolean contains(Order item) {
		return pendingTasks.containsKey(item);
	}
	
	public synchronized void addItem(Order item) {
		
		if (!pendingTasks.containsKey(item)) {
			SaveRecordTask dt = new SaveRecordTask(parent, item);
			addWork(100);
			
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
		completeWork(100);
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
		// Example: three orders add 300 units and one removal books 100, giving 33 after integer
		// division.
		return (totalWork > 0) ? (int)Math.min(100, Math.max(0, doneWork * 100 / totalWork)) : 100;
	}
}
