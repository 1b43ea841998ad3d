/*
 * Queue of CacheItems, first in first out, weighted by item size and shared between threads. offer
 * silently drops an item that would bring the total weight to capacity or above. take waits until
 * an item arrives or the queue is closed, and returns null only when closed and empty.
 */
package app.cache;

import java.util.Vector;

public class WorkQueue {

  private int capacity;
  private int totalWeight;
  private Vector items;
  private boolean open=true;

  public WorkQueue (int capacity) {
    this.capacity = capacity;
    totalWeight = 0;
    items = new Vector();
  }

  public synchronized void offer (CacheItem item) {
    if (totalWeight + item.size() < capacity) {
      items.addElement(item);
      totalWeight += item.size();
      notify();
    }
  }
  public synchronized CacheItem take () {
    while ((items.size() == 0) && open) {
      try {
        wait();
      }
      catch (InterruptedException ex) {
      }
    }
    if (items.size() > 0) {
      CacheItem item = (CacheItem)items.elementAt(0);
      items.removeElementAt(0);
      totalWeight -= item.size();
      return item;
    }
    return null;
  }
  public synchronized void setOpen (boolean value) {
    open = value;
    notify();
  }
}
