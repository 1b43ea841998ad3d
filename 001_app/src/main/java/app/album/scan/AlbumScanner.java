package app.album.scan;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import app.filetype.FileTypeDetector;

/**
 * Generic scanner for file system folders containing
 * photos. Candidates are found by traversing
 * a file system and looking for at least one image file.
 * Each visited folder path is stored. All images should
 * have more than 50k in size, so we don't
 * deal with 1k sized button icons etc ...
 */
public abstract class AlbumScanner implements Runnable
{
    
    /**
     * A file must be strictly larger than this many bytes to count as a photo in hasPhotos.
     */
    private static final int MIN_PHOTO_BYTES = 50000;
    
    /**
	 * The callback to be fired.
	 */
    protected ScanListener listener;
    
    /**
     * Each element is Object[]{File, Integer depth}. It is used first in, first out, so the walk
     * is breadth-first.
     */
    private Vector queue;
    
    /**
     * Keys are absolute paths after canonicalization, so a folder is reported at most once even
     * when it is reached twice.
     */
    private Hashtable visited;
    
    private volatile boolean running;
    
    private int  maxDepth;
    
    
    public AlbumScanner(ScanListener listener)
    {
        this.listener = listener;
        queue = new Vector();
        visited = new Hashtable();
    }
    
    
    public abstract void scanRoots();
    
    /**
     * Call back when a folder with photos is found.
     */
    public abstract void onDcimFound(File folder);
    
    /**
     * Call back when the scan has finished.
     */
    public abstract void onScanFinished();
    
    
	/**
	 * Puts a root folder into the queue at depth 0.
	 */
	public void enqueue(File folder)
	{
	    // Roots always start at depth 0.
	    queue.addElement(new Object[]{ folder, new Integer(0) });
	}
    
    /**
     * A folder at depth d lists its children only while d < maxDepth. With 3, roots are at depth 0
     * and folders down to depth 3 are checked but not expanded.
     */
    public void start(int maxDepth)
    {
        this.maxDepth = maxDepth;
        running = true;
        Thread thread = new Thread(this, "AlbumSearch");
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
    }
    
    /**
     * Breadth-first scan over the queued folders, until
     * the queue is empty or the scan is stopped:
     */
    public void run()
    {
        // Checked once per folder, so stop() takes effect only after the current folder is done.
        while(running && queue.size() > 0)
		{
            // pop next folder:
			Object[] item = (Object[])queue.elementAt(0);
			queue.removeElementAt(0);
			// get folder and depth:
			File folder = (File)item[0];
			int depth = ((Integer)item[1]).intValue();
			// normalize:
			try { folder = folder.getCanonicalFile(); } catch(IOException ex){}
			// found this folder already?
			if(!visited.containsKey(folder.getAbsolutePath()))
			{
			    // mark as processed:
			    visited.put(folder.getAbsolutePath(), folder);
				// have pictures inside?
				if(hasPhotos(folder))
				{
					// fire call back:
				    onDcimFound(folder);
				}
			}
			// go deeper one level?
			if(depth < maxDepth)
			{
			    // contains sub folders ?
			    String[] list = folder.list();
			    // null when the folder is not a directory or cannot be read.
			    if(null != list)
			    {
			        // enqueue them, too:
				    for(int cx=0; cx<list.length; cx++) {
				    	File sub = new File(folder, list[cx]);
				    	if(sub.isDirectory())
					        queue.addElement(new Object[]{ sub, new Integer(depth+1) });
				    }
			    }
			}    
		}
		// fire notification when the scan has finished:
		onScanFinished();
		// notify listener:
	    if(null != listener)
	    	listener.onFinished();
    }

    /**
     * Does not interrupt the thread. onScanFinished and listener.onFinished still fire when run
     * leaves its loop.
     */
    public void stop()
    {
    	running = false;
    }

    /**
	 * Returns true if contains one or more photos
	 */
	public boolean hasPhotos(File folder)
	{
	    // Returns on the first file that passes all three tests. The length test comes last, so it
	    // only runs for files detected as TYPE_JPEG.
	    String[] files = folder.list();
	    if(null != files)
	    {
	    	FileTypeDetector ftd = FileTypeDetector.getInstance();
		    for (int cx=0; cx<files.length; cx++) {
			    // is an image?
		        File file = new File(folder, files[cx]);
			    if (file.isFile() 
			        && ftd.detectType(file) == FileTypeDetector.TYPE_JPEG
			        && file.length() > MIN_PHOTO_BYTES) {
			        
			        // means we have pictures
				    return true;
			    }
		    }
	    }
		// no, we don't:
		return false;
	}
	
	
}
