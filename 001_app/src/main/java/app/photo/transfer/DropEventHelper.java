/*
 * Static helpers for drop targets. Two tests sort a drop into files or text, or into in-app
 * photos. Two extractors then turn the drop into a Vector of File objects or a Vector of Order
 * photos. Both extractors return null when no supported flavor is present or when reading the data
 * fails.
 */
package app.photo.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import app.util.StringSplitter;
import print.service.api.Order;

public class DropEventHelper {
	
	public static boolean isFileOrTextDrop(DropTargetDropEvent dtde) {
		return dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor) ||
			dtde.isDataFlavorSupported(DataFlavor.stringFlavor);
	}
	
	public static boolean isPhotoDrop(DropTargetDropEvent dtde) {
		return dtde.isDataFlavorSupported(SinglePhotoTransferable.photoFlavor) ||
			dtde.isDataFlavorSupported(PhotoListTransferable.photoListFlavor);
	}
		
	public static Vector extractFiles(DropTargetDropEvent dtde) {
		// A file list is used in preference to text when both flavors are on offer.
		if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			Transferable t = dtde.getTransferable();
			try {
				Object o = t.getTransferData(DataFlavor.javaFileListFlavor);
				// A payload that is not a List gives null rather than an empty Vector.
				if (!(o instanceof List))
					return null;
				
				Iterator i = ((List)o).iterator();
				Vector files = new Vector();
				File f;
				
				while (i.hasNext()){
					f = (File)i.next();
					files.addElement(f);
				}
				
				return files;
			} catch (Exception ex) {
				return null;
			}
		} else if (dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			Transferable t = dtde.getTransferable();
			try {
				// Text is split on newlines, and only lines starting with file: are kept, with
				// those five characters cut off. For example, file:/tmp/a.jpg becomes the File
				// /tmp/a.jpg, and any other line is skipped.
				Vector arr = StringSplitter.split(t.getTransferData(DataFlavor.stringFlavor).toString(), '\n');
				String str;
				Vector files = new Vector();
				for (int i=0;i<arr.size();i++) {
					str = (String)arr.elementAt(i);
					if (str.startsWith("file:")) {
						String nwStr = str.substring(5, str.length());
						File elem = new File(nwStr);
						files.addElement(elem);
					}
				}
				
				return files;
			} catch (Exception ex) {
				return null;
			}
		}
		
		return null;
	}
	
	public static Vector extractPhotos(DropTargetDropEvent dtde) {
		Object o = null;
		
		Transferable t = dtde.getTransferable();
		// The single-photo flavor is checked first. Read errors are swallowed and leave o null.
		if (t.isDataFlavorSupported(SinglePhotoTransferable.photoFlavor)) {
			try { 
				o = t.getTransferData(SinglePhotoTransferable.photoFlavor);
			} catch (Throwable ex) {
			}
		} else if (t.isDataFlavorSupported(PhotoListTransferable.photoListFlavor)) {
			try { 
				o = t.getTransferData(PhotoListTransferable.photoListFlavor);
			} catch (Throwable ex) {
			}
		}
		
		Vector photos = null;
		// A photo list arrives as a Vector and is returned as it is. A single Order is wrapped in
		// a new one-element Vector. Anything else gives null.
		if (o instanceof Vector) {
			photos = (Vector)o;
		} else if (o instanceof Order) {
			photos = new Vector();
			photos.addElement(o);
		}
		
		return photos;
	}
}
