/*
 * Delivers ImageProcessor objects to a FixDialog on a background thread that starts itself in the
 * constructor. enqueue appends to the shared Vector and wakes the thread, which removes items from
 * the front one at a time and calls setTool on the consumer. busy turns true on enqueue and false
 * once the queue has been drained.
 */
package app.fix;

import java.util.Vector;

import app.imaging.ImageProcessor;

public class PhotoQueueThread extends Thread {
	private FixDialog consumer;
	private Vector queue;
	private boolean running = true;
	private boolean busy = false;
	
	public PhotoQueueThread(FixDialog consumer) {
		super();
		this.consumer = consumer;
		queue = new Vector();
		start();
	}
	
	public void enqueue(ImageProcessor album) {
		synchronized (queue) {
			if (queue.size() > 0) {
				// Only a repeat of the last queued item, compared by reference, is dropped. A, B,
				// A is queued in full, while A, A keeps one.
				if (((ImageProcessor)queue.elementAt(queue.size() - 1)) == album) {
					return;
				} else {
					busy = true;
					queue.addElement(album);
					queue.notify();
				}
			} else {
				busy = true;
				queue.addElement(album);
				queue.notify();
			}
		}
	}
	
	public void run() {
		while (running) {
			synchronized (queue) {
				while (queue.size() == 0) {
					try {
						queue.wait();
					} catch (InterruptedException ex) {
						// Interrupting the thread while it waits ends run for good.
						return;
					}
				}
			}
			
			ImageProcessor album = null;
			synchronized (queue) {
				if (queue.size() > 0) {
					album = (ImageProcessor)queue.elementAt(0);
					queue.removeElementAt(0);
				}
			}
			
			if (album != null) {
				consumer.setTool(album);
			}
			
			if (queue.size() == 0) {
				busy = false;
			}
		}
	}
	
	public boolean isBusy() {
		return busy;
	}
}
