package app.download;

import app.scheduler.TaskQueue;
import print.service.api.Product;
import app.sync.ImageCacheTask;

/**
 * Wraps each product in a new image-caching task on its own named queue; repeat calls for one
 * product are not deduplicated.
 */
public class SoundtrackDownloadScheduler extends TaskQueue {

	private SyncManager parent;

	public SoundtrackDownloadScheduler(SyncManager parent) {
		super("SoundtrackDownloadScheduler");

		this.parent = parent;
	}

	public synchronized void enqueue(Product c) {
		super.submit(new ImageCacheTask(c, parent));
	}
}
