/*
 * Stores entries as files under a root directory, written by its own low-priority thread. put
 * queues keys that lack a file, run drains the WorkQueue and writes each file, and read returns
 * bytes synchronously. After ten minutes, tick starts one DiskCacheCleaner with the size limit.
 */
package app.cache;

import java.io.File;
import java.io.FileInputStream;

import app.events2.EventDispatcher;
import app.events2.Listener;
import app.timer.BatchedTasks;
import app.timer.Tickable;
import app.util.FileUtils;

public class DiskCache extends Thread implements Listener, Tickable {

  private File rootDir;
  private int limit;
  private WorkQueue queue;
  private boolean running=true;
  private long cleanupAt=System.currentTimeMillis()+10*60*1000;

  public DiskCache (File rootDir, int limit, int capacity) {
    super("DiskCache");
    this.rootDir = rootDir;
    rootDir.mkdirs();
    this.limit = limit;
    queue = new WorkQueue(capacity);
    setPriority(Thread.MIN_PRIORITY);
    start();
    EventDispatcher.getInstance().addListener(this);
    BatchedTasks.getInstance().addTask(this);
  }

  /**
   * Nests the file three directories deep by the key's first three characters, upper-cased: key
   * "abcdef" maps to root/A/B/C/abcdef. A key shorter than three characters makes substring throw.
   */
  private File pathFor (String key) {
    String dir1 = key.substring(0,1).toUpperCase();
    String dir2 = key.substring(1,2).toUpperCase();
    String dir3 = key.substring(2,3).toUpperCase();
    File dir = new File(rootDir,dir1);
    dir = new File(dir,dir2);
    dir = new File(dir,dir3);
    return new File(dir,key);
  }

  public synchronized byte [] read (String key) {
    final File src = pathFor(key);
    if (src.exists()) {
      try {
        byte [] bytes = FileUtils.readBytes(src);
        // Each hit refreshes the file's modification time; a missing file or any read failure
        // yields null.
        src.setLastModified(System.currentTimeMillis());
        return bytes;
      }
      catch (Exception ex) {
        return null;
      }
    }
    return null;
  }

  public void put (CacheItem item) {
    File file = pathFor(item.key());
    if (!file.exists() || (file.length() == 0)) {
      queue.offer(item);
    }
  }

  public void run() {
    long zeroLen=System.currentTimeMillis();
    while (running) {
      CacheItem item = (CacheItem)queue.take();
      if (running && item != null) {
        File file = pathFor(item.key());
        // Checked again because the same key may have been queued twice before the first write
        // finished.
        if (!file.exists() || (file.length() == 0)) {
          file.getParentFile().mkdirs();
          item.writeTo(file);
        }
      }
    }
  }

  public void onPosted() {
    running = false;
    try {
      this.join();
    }
    catch (InterruptedException ex) {
    }
  }

  public void onQueued() {
    // Closing the queue wakes a take() blocked on an empty queue, so run sees running is false and
    // exits.
    running = false;
    queue.setOpen(false);
  }

  @Override
  public void tick () {
    // Fires once: the task is removed and cleanupAt is pushed to Long.MAX_VALUE before the cleaner
    // thread starts.
    if (System.currentTimeMillis() > cleanupAt) {
      BatchedTasks.getInstance().removeTask(this);
      cleanupAt = Long.MAX_VALUE;
      (new DiskCacheCleaner(rootDir, limit)).start();
    }
  }
}
