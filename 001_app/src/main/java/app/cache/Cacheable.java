/*
 * Entry that LruCache keys on, weighs by size and loads on a miss.
 */
package app.cache;

public interface Cacheable {
  public int size ();
  public Object load ();
  public String key ();
}
