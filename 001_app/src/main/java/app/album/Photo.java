/*
 * Represents one album photo as a record in a DataStore. Each stored field is mirrored in an
 * instance field that getters read and setters write back. The photo's keyed files (high-res,
 * screen, thumbnail) live in the album's data directory under the current high-res checksum.
 * Editing name, comment, date or index bumps an info revision and recomputes an info checksum over
 * those values, while storing new high-res bytes bumps a separate high-res revision and checksum.
 * Changes reach registered listeners as numbered events, and image work such as thumbnails,
 * resizing, rotation and filtering is queued on the shared PhotoDataScheduler rather than done
 * inline.
 */
package app.album;

import java.io.File;
import java.util.Calendar;
import java.util.Vector;

import app.desktop.VersionProperties;
import app.download.ScreenDownloadScheduler;
import app.download.SyncRegistry;
import app.imaging.ImageDimensions;
import app.imaging.ImageProcessor;
import app.imaging.ImageRotator;
import app.util.Digests;
import app.util.FileUtils;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ProbeOptions;
import print.service.api.ServiceRegistry;
import print.service.api.ServiceSession;
import app.store.DataStore;
import app.store.Element2;
import app.store.RecordValues;
import app.store.RecordFields;
import app.core.client.photo.FilterPhotoTask;
import app.core.client.photo.NoOpPhotoTask;
import app.core.client.photo.PhotoDataScheduler;
import app.core.client.photo.PhotoTask;
import app.core.client.photo.ResizePhotoTask;
import app.core.client.photo.RotatePhotoTask;
import app.core.client.photo.ThumbnailPhotoTask;

/**
 * A photo in an album: keeps its state in the data store and notifies its
 * listeners when it changes.
 */

public class Photo implements Order
{
  /**
   * Default for a missing info_checksum; loadFields compares against it to find records that never
   * had one stored, and computes one for them.
   */
  private static final long UNSET_CHECKSUM = 34454654565L;
  
  private DataStore store;
  /**
   * Listeners of type ProbeOptions; addListener ignores duplicates and fireEvent walks the vector
   * by index.
   */
  private Vector listeners;
  private Element2 element;

  private String uid;
  private String name = "";
  private String comment = "";
  private long date;
  private int index;
  private int width = 0;
  private int height = 0;
  private int byteSize;
  
  /**
   * Info revision and checksum cover only name, comment, date and index, as computeChecksum shows;
   * the high-res pair below tracks the image bytes separately.
   */
  private int infoRevision;
  private long infoChecksum;
  
  private boolean deleted = false;
  
  private int previewQuality;
  
  private String serverId;
  
  /**
   * The high-res checksum is the key under which hr, scr and th files are looked up, so after it
   * changes, files stored under the old value are no longer found by these getters.
   */
  private int hrRevision;
  private long hrChecksum;
  private long originalExpiration;
  private long originalChecksum;
  private Album2 album;
  
  private ServiceSession syncState;
  
  private boolean dirty;

  /**
   * The album must be assigned and the fields loaded before ensurePreviews runs, because it reads
   * the data directory, uid and hrChecksum.
   */
  protected Photo(Album2 album, DataStore store, Element2 element)
  {
    this.album = album;
    this.store = store;
    this.element = element;
    listeners = new Vector();
    loadFields();
    // The record's comments child backs the session returned by getSyncState.
    syncState = new CommentStore(this, store, store.getChild(element, "comments"));
    ensurePreviews();
  }

  private void loadFields()
  {
    uid = RecordFields.getString(store, element, "uid", "");
    name = RecordFields.getString(store, element, "name", "");
    comment = RecordFields.getString(store, element, "comment", "");
    date = RecordFields.getLong(store, element, "date", 0L);
    index = RecordFields.getInt(store, element, "index", 0);
    width = RecordFields.getInt(store, element, "width", 0);
    height = RecordFields.getInt(store, element, "height", 0);
    byteSize = RecordFields.getInt(store, element, "byte_size", 0);
    infoRevision = RecordFields.getInt(store, element, "info_revision", 0);
    infoChecksum = RecordFields.getLong(store, element, "info_checksum", UNSET_CHECKSUM);
    deleted = RecordFields.getBoolean(store, element, "deleted", false);
    serverId = RecordFields.getString(store, element, "server_id", "");
    hrRevision = RecordFields.getInt(store, element, "hr_revision", 0);
    hrChecksum = RecordFields.getLong(store, element, "hr_checksum", 0L);
    originalExpiration = RecordFields.getLong(store, element, "original_expiration", 0L);
    // original_checksum defaults to -1 while hr_checksum defaults to 0, so an unset original never
    // equals a default high-res checksum.
    originalChecksum = RecordFields.getLong(store, element, "original_checksum", -1L);
    previewQuality = RecordFields.getInt(store, element, "preview_quality", 512);
    
    // the default value marks a record without a stored info checksum
    if (infoChecksum == UNSET_CHECKSUM)
      refreshChecksum();
  }

  protected Element2 getInfoNode()
  {
    return element;
  }

  private void ensurePreviews()
  {
    // Previews are only rebuilt from an existing high-res or screen file; a photo with neither
    // gets no tasks queued.
    if (hasHighRes() || hasScreen())
    {
      // Thumbnail and screen are checked separately, both under hrChecksum, so only the missing
      // one is requested.
      if (!album.getDataDir().hasFile("th", getUid(), hrChecksum))
        PhotoDataScheduler.getInstance().submit(new ThumbnailPhotoTask(this));
      if (!album.getDataDir().hasFile("scr", getUid(), hrChecksum))
        PhotoDataScheduler.getInstance().submit(new ResizePhotoTask(this));
    }
  }

  public String getUid()
  {
    return uid;
  }

  public Product getOwner()
  {
    return album;
  }

  /**
   * @return null if no high-res file exists locally.
   */
  public File getHighResFile()
  {
    return album.getDataDir().findFile("hr", getUid(), getHrChecksum());
  }
  
  /**
   * @return null if no screen file exists locally.
   */
  public File getScreenFile()
  {
    return album.getDataDir().findFile("scr", getUid(), getHrChecksum());
  }

  /**
   * @return null if no thumbnail file exists locally.
   */
  public File getThumbnailFile()
  {
    // Falls back to the thlow thumbnail; the result is null only when neither kind is stored for
    // the current checksum.
    File thumb = album.getDataDir().findFile("th", getUid(), getHrChecksum());
    if (thumb == null)
      thumb = album.getDataDir().findFile("thlow", getUid(), getHrChecksum());
    return thumb;
  }

  public int getIndex()
  {
    return index;
  }

  public String getName()
  {
    return name;
  }
  
  public void notifyChanged()
  {
    // Queues a left rotation and then raises this photo's queued work to low priority;
    // notifyRemoved does the same with a right rotation.
    PhotoDataScheduler.getInstance().submit(new RotatePhotoTask(this, ImageRotator.ROTATE_LEFT));
    PhotoDataScheduler.getInstance().raisePriority(this, PhotoTask.PRIORITY_LOW);
  }
  
  public void notifyRemoved()
  {
    PhotoDataScheduler.getInstance().submit(new RotatePhotoTask(this, ImageRotator.ROTATE_RIGHT));
    PhotoDataScheduler.getInstance().raisePriority(this, PhotoTask.PRIORITY_LOW);
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }
  
  public void addListener(ProbeOptions listener)
  {
    if (!listeners.contains(listener))
      listeners.addElement(listener);
  }

  public void removeListener(ProbeOptions listener)
  {
    listeners.removeElement(listener);
  }

  protected void fireEvent(int event)
  {
    // Loops by index and fetches each element under the vector's lock, so a listener removed
    // mid-loop shortens the walk instead of failing; the size re-check covers the gap between the
    // loop test and the lock.
    for (int i = 0; i < listeners.size(); i++)
    {
      ProbeOptions listener = null;
      synchronized (listeners)
      {
        if (i < listeners.size())
          listener = (ProbeOptions) listeners.elementAt(i);
      }
      if (listener != null)
      {
        // Exceptions from a listener are swallowed so the remaining listeners still run.
        try
        {
          listener.onPhotoChanged(this, event);
        }
        catch (Throwable e)
        {
        }
      }
    } 
  } 

  private void setHrChecksum(long hrChecksum)
  {
    this.hrChecksum = hrChecksum;
    RecordFields.setLong(store, element, "hr_checksum", hrChecksum);
  }

  private void setHrRevision(int hrRevision)
  {
    this.hrRevision = hrRevision;
    RecordFields.setLong(store, element, "hr_revision", (long) hrRevision);
  }

  public synchronized void setThumbnailFile(File thumbnailFile, long checksum)
  {
    album.getDataDir().importFile( "th", getUid(), checksum, thumbnailFile);
    album.getDataDir().deleteFile("thlow", getUid(), checksum);
    // Event 2 announces a new thumbnail; the thlow file for the same checksum is removed once the
    // full thumbnail is stored.
    fireEvent(2);
  }

  public synchronized void setThumbnailBytes(byte[] thumbnail, long checksum)
  {
    album.getDataDir().writeBytes("th", getUid(), checksum, thumbnail);
    album.getDataDir().deleteFile("thlow", getUid(), checksum);
    fireEvent(2);
  }

  public synchronized void setScreenFile(File screen, long screenChecksum)
  {
    album.getDataDir().importFile("scr", getUid(), screenChecksum, screen);
    // Event 3 announces a new screen image; ensurePreviews then requests a thumbnail if none
    // exists under the current hrChecksum.
    fireEvent(3);
    ensurePreviews();
  }
  
  public synchronized void setScreenBytes(byte[] screen, long screenChecksum)
  {
    album.getDataDir().writeBytes("scr", getUid(), screenChecksum, screen);
    fireEvent(3);
    ensurePreviews();
  }

  public synchronized void setHighResFile(File file)
  {
    setHighResBytes(FileUtils.readBytes(file));
  }

  public synchronized void setHighResBytes(byte[] raw)
  {
    // New bytes get the next high-res revision and a checksum derived from their MD5, so identical
    // bytes give the same file key. Example: revision 4 becomes 5.
    storeHighRes(raw, hrRevision + 1, Digests.md5ToLong(raw));
  }
  
  public synchronized void storeHighRes(byte[] raw, int revision, long checksum)
  {
    // Dimensions are parsed first, so if ImageDimensions throws, nothing has been written yet.
    ImageDimensions dimensions = new ImageDimensions(raw);
    int w = dimensions.getWidth();
    int h = dimensions.getHeight();
    
    // The file is written under the new checksum before revision, checksum, byte size and size are
    // persisted; listeners then get event 1 and the album's sync progress is updated.
    album.getDataDir().writeBytes("hr", getUid(), checksum, raw);
    setHrRevision(revision);
    setHrChecksum(checksum);
    setByteSize(raw.length);
    setSize(w, h);
    
    fireEvent(1);
    album.syncProgress();
  }
  
  public void setIndex(int index)
  {
    if (index != this.index)
    {
      this.index = index;
      
      // The revision is bumped before the checksum is computed because computeChecksum includes
      // it. Example: moving from index 2 to 3 at revision 7 hashes name:comment:date:3:8.
      infoRevision++;
      infoChecksum = computeChecksum();
      
      RecordValues builder = new RecordValues();
      builder.put("index", index);
      builder.put("info_revision", infoRevision);
      builder.put("info_checksum", infoChecksum);
      // Index, revision and checksum go into a single updateRecord call so the stored values
      // change together.
      store.updateRecord(element, builder);
      
      // The album is told about the new index before listeners receive event 5.
      album.reposition(this);
      fireEvent(5);
    }
  }
  
  public void setName(String name)
  {
    if (!this.name.equals(name))
    {
      this.name = name;

      infoRevision++;
      infoChecksum = computeChecksum();
      
      RecordValues builder = new RecordValues();
      builder.put("name", name);
      builder.put("info_revision", infoRevision);
      builder.put("info_checksum", infoChecksum);
      store.updateRecord(element, builder);
      
      fireEvent(5);
    }
  }

  public void setSize(int width, int height)
  {
    // A size change neither bumps the info revision nor fires an event.
    if (width != this.width || height != this.height)
    {
      this.width = width;
      this.height = height;
      RecordValues builder = new RecordValues();
      builder.put("width", width);
      builder.put("height", height);
      store.updateRecord(element, builder);
    }
  }
  
  private void setByteSize(int byteSize)
  {
    if (byteSize != this.byteSize)
    {
      this.byteSize = byteSize;
      RecordFields.setInt(store, element, "byte_size", byteSize);
    }
  }
  
  public int getByteSize()
  {
    return byteSize;
  }

  public String getComment()
  {
    return comment;
  }

  public void setComment(String comment)
  {
    if (!this.comment.equals(comment))
    {
      this.comment = comment;

      infoRevision++;
      infoChecksum = computeChecksum();
      
      RecordValues builder = new RecordValues();
      builder.put("comment", comment);
      builder.put("info_revision", infoRevision);
      builder.put("info_checksum", infoChecksum);
      store.updateRecord(element, builder);

      fireEvent(5);
    }
  }
  
  /**
   * Replaces all info fields with the given values, keeping the given revision and checksum as
   * they are instead of recomputing, then repositions and fires event 5 even when nothing
   * differed.
   */
  public void loadState(String name, String comment, 
      long date, int index, int infoRevision, long infoChecksum)
  {
    this.name = name;
    this.comment = comment;
    this.date = date;
    this.index = index;
    this.infoRevision = infoRevision;
    this.infoChecksum = infoChecksum;
    
    RecordValues builder = new RecordValues();
    builder.put("name", name);
    builder.put("comment", comment);
    builder.put("date", date);
    builder.put("index", index);
    builder.put("info_revision", infoRevision);
    builder.put("info_checksum", this.infoChecksum);
    store.updateRecord(element, builder);
    
    album.reposition(this);
    
    fireEvent(5);
  }
  
  /**
   * Writes size and high-res revision and checksum in one update with no event and no file work;
   * files must already be stored under the given checksum for the file getters to find them.
   */
  public void restoreSizes(int width, int height, int byteSize, int revision, long checksum)
  {
    this.width = width;
    this.height = height;
    this.byteSize = byteSize;
    this.hrRevision = revision;
    this.hrChecksum = checksum;
    
    RecordValues builder = new RecordValues();
    builder.put("width", width);
    builder.put("height", height);
    builder.put("byte_size", byteSize);
    builder.put("hr_checksum", checksum);
    builder.put("hr_revision", revision);
    store.updateRecord(element, builder);
  }

  /**
   * Like attachToView and attachAndNotify, this moves the photo's preview download to the front
   * when the album has a registry. They differ only in the scheduler call.
   */
  public void detachFromView()
  {
    // getOwner().getOwner() is the album's registry and may be null, in which case only the
    // scheduler call happens and no download is cancelled.
    PhotoDataScheduler.getInstance().boostPriority(this, PhotoTask.PRIORITY_LOW);
    ServiceRegistry user = getOwner().getOwner();
    if (user != null)
    {
      ScreenDownloadScheduler queue = SyncRegistry.getInstance().getScheduler(user).getScreenScheduler();
      queue.cancelItem(this);
    }
  }

  public void attachToView()
  {
    PhotoDataScheduler.getInstance().raisePriority(this, PhotoTask.PRIORITY_LOW);
    ServiceRegistry user = getOwner().getOwner();
    if (user != null)
    {
      ScreenDownloadScheduler queue = SyncRegistry.getInstance().getScheduler(user).getScreenScheduler();
      queue.cancelItem(this);
    }
  }

  public void attachAndNotify()
  {
    PhotoDataScheduler.getInstance().raisePriority(this, PhotoTask.PRIORITY_MEDIUM);
    ServiceRegistry user = getOwner().getOwner();
    if (user != null)
    {
      ScreenDownloadScheduler queue = SyncRegistry.getInstance().getScheduler(user).getScreenScheduler();
      queue.cancelItem(this);
    }
  }
  
  public void notifyUpdated()
  {
    // notifyUpdated and notifyRefresh both only raise this photo's queued work to high priority.
    PhotoDataScheduler.getInstance().raisePriority(this, PhotoTask.PRIORITY_HIGH);
  }

  public void notifyRefresh()
  {
    PhotoDataScheduler.getInstance().raisePriority(this, PhotoTask.PRIORITY_HIGH);
  }
  
  public long getDate()
  {
    return date;
  }

  public void setDate(long date)
  {
    if (date != this.date)
    {
      this.date = date;

      infoRevision++;
      infoChecksum = computeChecksum();
      
      RecordValues builder = new RecordValues();
      builder.put("date", date);
      builder.put("info_revision", infoRevision);
      builder.put("info_checksum", infoChecksum);
      store.updateRecord(element, builder);
      
      fireEvent(5);
    }
  }

  protected void fireMetaChanged()
  {
    fireEvent(10);
  }

  public boolean isEditable()
  {
    return !album.isReadOnly();
  }

  public int getYear()
  {
    // Calendar.getInstance uses the default time zone, so a date near midnight at year end can
    // yield different years on machines set to different zones.
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(date);
    
    return cal.get(Calendar.YEAR);
  }

  public void release()
  {
    // After release the album is null, so any later call that reaches the album or its data
    // directory throws; call this only when the photo is discarded.
    listeners.clear();
    album = null;
  }

  /**
   * A non-positive width or height returns before anything is written; any exception is swallowed,
   * so the caller gets no signal of failure.
   */
  public void readDimensions(File file)
  {
    try
    {
      ImageDimensions dim = new ImageDimensions(file);
      
      int width = dim.getWidth();
      int height = dim.getHeight();
      
      if (width <= 0 || height <= 0)
        return;
      
      // Width and height go straight to the record; setHighResFile below then reparses the same
      // file and updates the in-memory fields through storeHighRes.
      RecordFields.setInt(store, element, "width", width);
      RecordFields.setInt(store, element, "height", height);
      
      setHighResFile(file);
      
      // Thumbnail and screen are requested here without checking for existing files, unlike
      // ensurePreviews, which queues only missing ones.
      PhotoDataScheduler.getInstance().submit(new ThumbnailPhotoTask(this));
      PhotoDataScheduler.getInstance().submit(new ResizePhotoTask(this));
    }
    catch (Exception e)
    {
      return;
    }    
  }

  public ServiceSession getSyncState()
  {
    return syncState;
  }
  
  public boolean hasHighRes()
  {
    return album.getDataDir().hasFile("hr", getUid(), hrChecksum);
  }
  
  public long getHrChecksumValue()
  {
    return hrChecksum;
  }

  public long getBaseChecksum()
  {
    return 0L;
  }

  public boolean hasScreen()
  {
    return album.getDataDir().hasFile("scr", getUid(), getHrChecksum());
  }
  
  public boolean hasThumbnail()
  {
    return album.getDataDir().hasFile("th", getUid(), getHrChecksum());
  }

  public String getWebUrl()
  {
    // Builds base + album/W/S/ from the webspace.baseurl property, the album's webspace id W and
    // this photo's server id S.
    return VersionProperties.getInstance().getProperty("webspace.baseurl")
        + "album/"
        + getOwner().getInfo().getWebspaceId() + "/" + getServerId() 
        + "/";
  }
  
  public String getHtmlSnippet()
  {
    // The thumbnail URL uses its own base property and a fixed 192 size segment matching the
    // max-width of the markup; name and comment pass through Album.escapeHtml.
    String thumbBase = VersionProperties.getInstance().getProperty("webspace.baseurl.thumbnails");
    String thUrl = thumbBase + album.getInfo().getWebspaceId() + "/thumbnails/192/" + getServerId() + "/";
    String url = getWebUrl();
    
    return "<div style='float: right; margin-left: 8px; margin-bottom: 8px; border:solid 1px #C0C0C0; "
        + "padding:2px; max-width:192px;' align='center'>"
        + "<a href='" + url + "' title='photo sharing'>"
        + "<img src='" + thUrl + "' style='border:0px;'/>"
        + "</a>"
        + "<div style='margin-top: 2px;'>"
        + "<strong><a href='" + url + "'>" + Album.escapeHtml(getName()) + "</a></strong><br/>"
        + "<small>" + Album.escapeHtml(getComment()) + "</small>"
        + "</div>"
        + "</div>";
  }

  public void handleAction(ImageProcessor processor)
  {
    // Submits a filter task with the processor, then a no-op task, then raises this photo's queued
    // work to low priority.
    PhotoDataScheduler.getInstance().submit(new FilterPhotoTask(this, processor));
    PhotoDataScheduler.getInstance().submit(new NoOpPhotoTask(this));
    PhotoDataScheduler.getInstance().raisePriority(this, PhotoTask.PRIORITY_LOW);
  }
  
  public boolean isQueued()
  {
    return PhotoDataScheduler.getInstance().hasQueue(this);
  }

  public int getHrRevision()
  {
    return hrRevision;
  }
  
  public long getHrChecksum()
  {
    return hrChecksum;
  }
  
  public long getNextChecksum()
  {
    // Example: with hrChecksum 100 this returns 100 if a thumbnail file exists under 100,
    // otherwise 101.
    if (hasThumbnail())
      return hrChecksum;
    return hrChecksum + 1L;
  }
  
  private long computeChecksum()
  {
    // Name, comment, date, index and revision are joined with colons and hashed, so changing any
    // one of them, even the revision alone, gives a new input string.
    return Digests.stringToLong(new StringBuffer()
      .append(name).append(":")
      .append(comment).append(":")
      .append(date).append(":")
      .append(index).append(":")
      .append(infoRevision)
      .toString());
  }

  public int getInfoRevision()
  {
    return infoRevision;
  }
  
  public long getInfoChecksum()
  {
    return infoChecksum;
  }
  
  public String getServerId()
  {
    return serverId;
  }
  
  public void setServerId(String serverId)
  {
    this.serverId = serverId;
    // Written with setAttribute, with no event and no revision change.
    store.setAttribute(element, "server_id", serverId);
  }

  protected void refreshChecksum()
  {
    // Recomputes from the current fields and persists without bumping the revision; loadFields
    // uses it for records lacking a stored checksum.
    infoChecksum = computeChecksum();
    RecordFields.setLong(store, element, "info_checksum", infoChecksum);
  }
  
  public long getOriginalExpiration()
  {
    return originalExpiration;
  }
  
  public void setOriginalExpiration(long originalExpiration)
  {
    if (originalExpiration != this.originalExpiration)
    {
      this.originalExpiration = originalExpiration;
      RecordFields.setLong(store, element, 
          "original_expiration", this.originalExpiration);
    }
  }
  
  public long getOriginalChecksum()
  {
    return originalChecksum;
  }
  
  public void setOriginalChecksum(long originalChecksum)
  {
    if (originalChecksum != this.originalChecksum)
    {
      this.originalChecksum = originalChecksum;
      RecordFields.setLong(store, element, 
          "original_checksum", this.originalChecksum);
      ((CopyList) album.getCopies()).recomputeSharingLevel();
    }
  }
  
  public int getPreviewQuality()
  {
    return previewQuality;
  }

  public void setPreviewQuality(int previewQuality)
  {
    if (previewQuality != this.previewQuality)
    {
      this.previewQuality = previewQuality;
      RecordFields.setInt(store, element, "preview_quality", this.previewQuality);
    }
  }

  public boolean isDeleted()
  {
    return deleted;
  }
  
  protected void markDeleted()
  {
    // Sets the flag in memory and in the record, then deletes the hr, scr and th files under the
    // current checksum; the record itself is kept.
    deleted = true;
    RecordFields.setBoolean(store, element, "deleted", true);
    album.getDataDir().deleteFile("hr", getUid(), getHrChecksum());
    album.getDataDir().deleteFile("scr", getUid(), getHrChecksum());
    album.getDataDir().deleteFile("th", getUid(), getHrChecksum());
  }
}
