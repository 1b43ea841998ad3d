package app.download;

import app.scheduler.TaskQueue;
import print.service.api.Product;
import app.sync.CertifyRecordTask;

/**
 * Wraps each product in a new certify task on its own named queue; each repeat call for one
 * product adds another task.
 */
public class SoundtrackUploadScheduler extends TaskQueue {
	
	private SyncManager parent;
	
	public SoundtrackUploadScheduler(SyncManager parent) {
		super("SoundtrackUploadScheduler");
		
		this.parent = parent;
	}
	
	public synchronized void enqueue(Product c) {
		super.submit(new CertifyRecordTask(c, parent));
	}
}
