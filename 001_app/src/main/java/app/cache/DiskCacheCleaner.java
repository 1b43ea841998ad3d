package app.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Keeps a DiskCache under its size limit. Reads refresh a file's modification time, so deleting
 * the files with the oldest times first drops the least recently used entries.
 */
public class DiskCacheCleaner extends Thread {

  private File rootDir;
  private long limit;

  public DiskCacheCleaner (File rootDir, long limit) {
    super("DiskCacheCleaner");
    this.rootDir = rootDir;
    this.limit = limit;
    setPriority(Thread.MIN_PRIORITY);
    setDaemon(true);
  }

  public void run() {
    Vector files = new Vector();
    collect(rootDir, 0, files);
    File[] sorted = (File[])files.toArray(new File[files.size()]);
    long total = 0;
    for (int i = 0; i < sorted.length; i++) {
      total += sorted[i].length();
    }
    Arrays.sort(sorted, new Comparator() {
      public int compare (Object a, Object b) {
        long aModified = ((File)a).lastModified();
        long bModified = ((File)b).lastModified();
        return aModified < bModified ? -1 : (aModified > bModified ? 1 : 0);
      }
    });
    for (int i = 0; i < sorted.length && total > limit; i++) {
      long size = sorted[i].length();
      if (sorted[i].delete()) {
        total -= size;
      }
    }
  }

  /**
   * Entries live three folders deep: rootDir/A/B/C/key.
   */
  private void collect (File dir, int depth, Vector files) {
    File[] children = dir.listFiles();
    if (children == null) {
      return;
    }
    for (int i = 0; i < children.length; i++) {
      if (depth < 3 && children[i].isDirectory()) {
        collect(children[i], depth + 1, files);
      } else if (depth == 3 && children[i].isFile()) {
        files.addElement(children[i]);
      }
    }
  }
}
