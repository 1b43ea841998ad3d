/*
 * Keeps loaded values in memory within a total size budget, evicting the least recently used keys;
 * the Vector orders keys from oldest to newest use.
 */
package app.cache;

import java.util.Hashtable;
import java.util.Vector;

public class LruCache {

  private int capacity;
  private int currentSize=0;
  private Vector usageOrder;
  private Hashtable entries;

  public LruCache (int capacity) {
    this.capacity = capacity;
    entries = new Hashtable();
    usageOrder = new Vector();
  }

  public synchronized Object get (Cacheable key) {
    Object ret = entries.get(key);
    if (ret != null) {
      usageOrder.removeElement(key);
      usageOrder.addElement(key);
      return ret;
    }
    ret = key.load();
    // Null loads are not cached, so the next get calls load again.
    if (ret == null) {
      return ret;
    }
    entries.put(key,ret);
    usageOrder.addElement(key);
    currentSize += key.size();
    // Evicts from the front until within budget: with capacity 10, loading sizes 6 then 6 evicts
    // the first key. An item larger than capacity ends up evicting itself, though its value is
    // still returned.
    while ((currentSize > capacity) && (usageOrder.size() > 0)) {
      Object leastRecentlyUsed = usageOrder.elementAt(0);
      usageOrder.removeElementAt(0);
      entries.remove(leastRecentlyUsed);
      currentSize -= ((Cacheable)leastRecentlyUsed).size();
    }
    return ret;
  }
  public synchronized void clear() {
    entries.clear();
    usageOrder.clear();
    currentSize = 0;
  }
}
