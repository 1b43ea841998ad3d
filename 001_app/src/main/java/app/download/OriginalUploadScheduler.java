/*
 * Queues one upload task per order on its own named queue and keeps a progress total weighted by
 * each task's size. There is no removeItem here: onTaskDone, given a finished task, drops its
 * order from the map and books its size as done. The running task can be set and read for per-item
 * progress.
 */
package app.download;

import java.util.Hashtable;
import java.util.Random;

import app.scheduler.Task;
import app.scheduler.TaskQueue;
import print.service.api.Order;
import app.sync.UploadProgressTask;

public class OriginalUploadScheduler extends TaskQueue {
	
	private SyncManager parent;
	private long totalWork = 0, doneWork = 0;
	
	private Hashtable pendingTasks;
	private Random random;
	
	private UploadProgressTask currentTask = null;
	
	public OriginalUploadScheduler(SyncManager parent) {
		super("OriginalUploadScheduler");
		this.parent = parent;
		pendingTasks = new Hashtable();
		random = new Random();
	}
	
	public boolean contains(Order item) {
		return pendingTasks.containsKey(item);
	}
	
	public synchronized void addItem(Order item) {
		
		if (!pendingTasks.containsKey(item)) {
			UploadProgressTask dt = new UploadProgressTask(parent, item);
			addWork(dt.getSize());
			
			
			pendingTasks.put(item, dt);
			// Each new task goes to the back or the front of the queue with even odds, so upload
			// order does not follow add order.
			if (this.random.nextInt(2) == 0) {
				super.submit(dt);
			} else {
				super.submitFirst(dt);
			}
			
			// Orders that are not editable still get a task and booked work, but that task is
			// cancelled right after it is submitted.
			if (!item.isEditable())
				super.cancel(dt);
		}
		
	}
	
	public void cancelItem(Order item) {
		Task dt = (Task)pendingTasks.get(item);
		if (dt != null) {
			super.cancel(dt);
		}
	}
	
	public void addWork(int amount) {
		totalWork += amount;
	}
	
	public void completeWork(int amount) {
		this.doneWork = Math.min(this.totalWork, this.doneWork + amount);
		
		// When done catches up with total, both reset so the next batch's percentage starts from
		// zero.
		if (this.doneWork == this.totalWork) {
			this.totalWork = 0L;
			this.doneWork = 0L;
		}
	}
	
	public void onTaskDone(Task t) {
		Order item = ((UploadProgressTask)t).getRecord();
		pendingTasks.remove(item);
		completeWork(((UploadProgressTask)t).getSize());
	}
	
	public int getPercent() {
		long totalWork = this.totalWork, doneWork = this.doneWork;
		return (totalWork > 0) ? (int)Math.min(100, Math.max(0, doneWork * 100 / totalWork)) : 100;
	}
	
	public void setCurrentTask(UploadProgressTask task) {
		currentTask = task;
	}
	
	public Order getCurrentItem() {
		UploadProgressTask currentTask = this.currentTask;
		return (currentTask != null) ? currentTask.getRecord() : null;
	}
	
	
	public double getCurrentProgress() {
		UploadProgressTask currentTask = this.currentTask;
		return (currentTask != null) ? currentTask.getProgress() : 0;
	}
}
