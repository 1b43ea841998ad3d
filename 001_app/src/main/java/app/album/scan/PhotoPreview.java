package app.album.scan;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import app.filetype.FileTypeDetector;
import app.image.scaling.ScalableImage;
import app.thumb.BigImageCache;

/**
 * A live preview of a single folder discovered by
 * {@link DcimScanner}. Starts a background thread that walks the
 * folder, collects the image files, loads {@link ScalableImage}
 * thumbnails for the first few of them, and notifies any registered
 * {@link PreviewListener}s each time a new candidate image is found.
 *
 * <p>Thumbnails are obtained from {@link BigImageCache}. The scan can
 * be stopped with {@link #cancel()}.</p>
 *
 * @see PreviewListener
 * @see DcimScanner
 * @see BigImageCache
 */
public class PhotoPreview extends Thread
{
    
    private File folder;
    
    private String name;
    
	private int generation;
	
	/**
	 * Every direct entry detected as TYPE_JPEG, in listing order. It keeps growing while the thread
	 * runs.
	 */
	private Vector photos;
	
	/**
	 * Holds at most MAX_THUMBS entries, taken from the first photos, so index i matches photos
	 * index i.
	 */
	private Vector thumbnails;
	
    /**
	 * The callbacks to be fired.
	 */
    private Vector listeners;
	
	/**
	 * Cleared by cancel and checked before each folder entry.
	 */
	private volatile boolean running = true;
    
    private int scanCount = 0;

	/**
	 * Used as both width and height of each thumbnail request to BigImageCache.
	 */
	public static final int THUMB_SIZE = 128;
	
	public static final int MAX_THUMBS = 3;
	
	
    /**
     * Listeners added after construction only receive updates fired after they register. A folder
     * without TYPE_JPEG entries fires none.
     */
    public PhotoPreview(File folder)
    {
        super("AlbumPreview");
        this.folder = folder;
        name = folder.getName();
        listeners = new Vector();
        // run different off the GUI thread
		// as we want to stay responsive:
		this.setPriority(Thread.MIN_PRIORITY);
		thumbnails = new Vector();
		photos = new Vector();
     	// start comes last so that every field is set before run reads it.
     	start();
    }
    
    /**
	 * Callers can register for callback notification.
	 */
	public void addListener(PreviewListener listener)
	{
		// A repeated registration is ignored, so a listener is called at most once per update.
		if(!listeners.contains(listener))
			listeners.addElement(listener);
	}

	/**
	 * Unregisters
	 */
	public void removeListener(PreviewListener listener)
	{
		listeners.removeElement(listener);
	}
	
   
    
	/**
	 * Scans the file system folder for album photos.
	 */
    public void run()
    {
        scanPhotos();
    }
	
	/**
	 * Scans the file system folder for album photos.
	 */
	private void scanPhotos()
	{
	    // list content:
	    String[] items = folder.list();
	    if(null != items)
	    {
	        FileTypeDetector ftd = FileTypeDetector.getInstance();
	        // look for images now:
	        for(int cx=0; running && cx<items.length; cx++)
			{
	            // found an image?
	            File item = new File(folder, items[cx]);
	            // Subfolders are not entered; only the direct entries of the folder are tested.
	            int type = ftd.detectType(item);
	    	    // The thumbnail is stored before notifyListeners, so a listener already sees it in
	    	    // getThumbnailCount.
	    	    if(type == FileTypeDetector.TYPE_JPEG)
				{
				    // store:
				    photos.addElement(item);
				    // create thumbnails for the
				    // first images only:
				    if(thumbnails.size() < MAX_THUMBS)
	    	        {
                        // get thumbnail from the cache:
						ScalableImage image = BigImageCache.getInstance().
						        loadFile(item, THUMB_SIZE, THUMB_SIZE);
						// store:
				        thumbnails.addElement(image);
	    	        }
					// broadcast:
					notifyListeners();
	            }
	        }    	    
	    }
	}
	
	/**
	 * Returns the folder.
	 */
	public File getFolder()
	{
		return folder;
	}
	
	/**
	 * Returns the folder name.
	 */
	public String getFolderName()
	{
		return name;
	}
	
	/**
	 * Returns the full path. Returns something like:
	 * "C:\photos" or "C:\DCIM" or "C:\photos\myalbum"
	 */
	public String getPath()
	{
	    // Falls back to the absolute path when the canonical path cannot be resolved.
	    try {
	        return folder.getCanonicalPath();
	    } catch(IOException ex){
	    	return folder.getAbsolutePath();
	    }
	}
	
	/**
	 * Returns the number of candidate photos in this folder.
	 */
	public int getPhotoCount()
	{
	    return photos.size();
	}
	
	/**
	 * Returns the number of photo thumbnails available in this folder.
	 */
	public int getThumbnailCount()
	{
	    return thumbnails.size();
	}
	
	/**
	 * Returns the thumbnail at the Nth position.
	 */
	public ScalableImage getThumbnail(int index)
	{
	    // gard against corrupted arguments:
	    if(index < 0 || index >= thumbnails.size())
	    	return null;
	    // enough:
	    return (ScalableImage)thumbnails.elementAt(index);
	}
	
	/**
	 * Returns the path string of the photo
	 * at the given index, as provided by the
	 * file type detector.
	 */
	public String getPhotoPath(int index)
	{
	    // gard against corrupted arguments:
	    if(index < 0 || index >= photos.size())
	    	return null;
	    // enough:
	    File file = (File)photos.elementAt(index);
	    // Returns what stripExtension gives for the file, not the plain file path.
	    return FileTypeDetector.getInstance().stripExtension(file);
	}
	
	
	/**
	 * Reports about the scan progress.
	 */
	private void notifyListeners()
	{
		// The size is re-read on every pass and the element is fetched under the Vector's own
		// lock. A listener removed in the meantime ends the loop early instead of throwing.
		for(int cx=0; cx<listeners.size(); cx++) {
			
			PreviewListener listener = null;
			// listener in a safe area?
			synchronized(listeners)
			{
			    if(cx < listeners.size())
			        listener = (PreviewListener)listeners.elementAt(cx);
			}
			// still exists?
			if(null != listener)
			{
				// Every Throwable is swallowed, so one failing listener neither stops the scan nor
				// the listeners after it.
				try {
					listener.onPreviewUpdated(this);
				} catch (Throwable t){
					// gard against buggy listeners
				}
			}
		}
	}

	/**
	 * Interrupts the scan and stops.
	 */
	public void cancel()
	{
	    // Takes effect before the next folder entry; a thumbnail load that is already running
	    // finishes first.
	    running = false;
	}
    
}
