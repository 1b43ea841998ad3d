/*
 * Entry that DiskCache queues by key and size weight, then writes to a file.
 */
package app.cache;

import java.io.File;

public interface CacheItem {
  public String key ();
  public int size ();
  public boolean writeTo (File file);
}
