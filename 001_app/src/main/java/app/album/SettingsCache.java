/*
 * Keeps settings in a Properties table loaded from a file named cache in the folder's root
 * directory and writes them back lazily. Mutators only mark the table dirty, and the shared
 * low-rate timer, which the constructor registers with, calls tick to save when dirty.
 */
package app.album;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;

import app.timer.LowRateTimer;
import app.timer.Tickable;

public class SettingsCache implements Tickable
{
  private FileCache folder;
  private Properties values;
  private boolean dirty = false;

  public SettingsCache(FileCache folder)
  {
    this.folder = folder;
    values = new Properties();
    loadFromFile();
    LowRateTimer.getInstance().addTask(this);
  }

  public Enumeration getKeys()
  {
    return values.keys();
  }

  public String getValue(String name)
  {
    return (String) values.get(name);
  }

  public void putValue(String name, Object value)
  {
    values.put(name, value);
    dirty = true;
  }

  public void removeValue(String name)
  {
    values.remove(name);
    dirty = true;
  }

  private void loadFromFile()
  {
    FileInputStream fin = null;
    try
    {
      File file = new File(folder.getRootDir(), "cache");
      // A missing file leaves the table empty; read errors are swallowed and the stream is closed
      // below if still open.
      if (!file.exists())
        return;
      fin = new FileInputStream(file);

      values.load(fin);

      fin.close();
      fin = null;
    }
    catch (Throwable e)
    {
    }

    if (fin != null)
      try
      {
        fin.close();
      }
      catch (Throwable e)
      {
      }
  }

  protected void saveToFile()
  {
    FileOutputStream fout = null;
    try
    {
      // The root directory is created on the first save if it does not exist.
      if (!folder.getRootDir().exists())
        folder.getRootDir().mkdirs();
      fout = new FileOutputStream(new File(folder.getRootDir(), "cache"));
      values.store(fout, "");
      
      fout.close();
      fout = null;
    }
    catch (Throwable e)
    {
    }

    if (fout != null)
      try
      {
        fout.close();
      }
      catch (Throwable e)
      {
      }
  }


  public void tick()
  {
    if (dirty)
    {
      // The flag is cleared before saving, so a change made during the save marks it dirty again
      // for the next tick; a failed save is not retried until another change.
      dirty = false;
      saveToFile();
    }
  }

  protected void clearValues()
  {
    values.clear();
    dirty = true;
  }
}
