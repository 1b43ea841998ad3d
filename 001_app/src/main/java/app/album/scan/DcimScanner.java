package app.album.scan;

import java.io.File;

import app.util.OsDetector;

/**
 * Scanner that looks for DCIM folders on the mounted drives and
 * reports every folder with photos as a {@link PhotoPreview}.
 */
public class DcimScanner extends AlbumScanner
{

	/**
	 * AlbumScanner keeps the listener, and onDcimFound passes it every folder that has photos.
	 */
	public DcimScanner(ScanListener listent)
	{
		super(listent);
	}

	// Root discovery is OS specific:
	// - OS_LINUX:
	//   the drives are below /media
	// - OS_MAC:
	//   the drives are below /Volumes
	// - otherwise:
	//   the drives are named Z: down to C:
    @Override
    public void scanRoots()
    {
        // scan all roots according to O/S
        if(OsDetector.getInstance().getOsType() == OsDetector.OS_LINUX)
        {
            //scan /media for 'dcim' and 'DCIM' folders
			File drives = new File("/media");
			// list() returns null when the folder is missing or unreadable, hence the check below;
			// an empty array enqueues nothing.
			String[] list = drives.list();
			// drives exist?
			if(null != list) {
				for(int cx=0; cx<list.length; cx++) {
					File dcim = new File(new File(drives, list[cx]), "dcim");
					if(dcim.exists())
						enqueue(dcim);
					// Both spellings are tried on every drive, so a drive can enqueue two roots;
					// roots with the same canonical path are reported once.
					dcim = new File(dcim.getParentFile(), "DCIM");
					if(dcim.exists())
						enqueue(dcim);
				}
			}
            // let's roll!
            start(3);
        } else if(OsDetector.getInstance().getOsType() == OsDetector.OS_MAC) {
            //scan /Volumes for 'dcim' and 'DCIM' folders
			File drives = new File("/Volumes");
            String [] list = drives.list();
			// drives exist?
			if(null != list) {
				for(int cx = 0 ; cx<list.length ; cx++) {
					File dcim = new File(new File(drives,list[cx]), "dcim");
					if (dcim.exists()) {
						enqueue(dcim);
					}
					dcim = new File(dcim.getParentFile(), "DCIM");
					if (dcim.exists()) {
						enqueue(dcim);
					}
				}
			}
			// let's roll!
			start(3);
		} else {
			// scan all drives from Z down to C for DCIM directory
			for(char drive='Z'; drive>='C'; drive--)
			{
				// is this a real drive?
				File root = new File(drive+":");
				if(!root.exists())
					continue;
				// put an DCIM folder into the queue if present or a 'dcim' folder if existing:
				File dcim = new File(root, "DCIM");
				// Unlike the branches above, 'dcim' is only tried when 'DCIM' is missing, so each
				// drive enqueues at most one root.
				if(dcim.exists()) {
					enqueue(dcim);
				} else {
					dcim = new File(root, "dcim");
					if (dcim.exists()) {
						enqueue(dcim);
					}
				}
			}
			// let's roll!
			start(3);
		}
    }

    /**
     * Runs on the AlbumSearch thread. The PhotoPreview constructor starts its own thread, so the
     * listener receives a preview that is already scanning.
     */
    @Override
    public void onDcimFound(File folder)
    {
        // create a preview for the folder with photos:
        PhotoPreview preview = new PhotoPreview(folder);
        listener.onPreviewReady(preview);
    }

    @Override
	public void onScanFinished()
    {
    	// nothing to do
    }


}
