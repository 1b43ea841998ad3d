/*
 * Callback that QueueRegistry invokes after the queue is cleared or an item is added or removed.
 */
package app.ui.photos.selection;

/**
 * Queue Listener
 */
public interface QueueListener {
	public void onQueueChanged();
}
