/*
 * Carries a list of Order photos through a drag or clipboard transfer, as the in-app object list,
 * a Java file list or a text/uri-list string. Both file forms come from exportFiles. On first
 * request it copies each photo's high-res file into its own new directory under the data
 * directory's tmp folder, registers each copy with the session's dialogs and caches the list.
 * deleteFiles removes those copies and their directories afterwards.
 */
package app.photo.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import app.util.AppConfig;
import app.util.FileUtils;
import print.service.api.Order;
import app.ui.AppController;

public class PhotoListTransferable implements Transferable {
	public static final DataFlavor photoListFlavor = new DataFlavor("application/x-java-jvm-local-objectref", "Photos");
	
	private DataFlavor[] flavors;
	private AppController session;
	private Vector photos;
	private Vector files;
	/**
	 * Names already given out in this transfer, used as a set in which each key maps to itself.
	 */
	private Hashtable usedNames;
	
	public PhotoListTransferable(AppController session, Vector photos) {
		super();
		
		this.session = session;
		this.photos = photos;
		
		flavors = new DataFlavor[3];
		flavors[0] = DataFlavor.javaFileListFlavor;
		try {
			flavors[1] = new DataFlavor("text/uri-list;class=java.lang.String");
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		flavors[2] = photoListFlavor;
	}
	
	/**
	 * Returns a name not used so far in this transfer. The first Beach stays Beach, the second
	 * becomes Beach (2) and the third Beach (3). The returned name is recorded as used.
	 */
	private String uniqueName(String naam) {
		if (usedNames == null) usedNames = new Hashtable();
		
		if (usedNames.containsKey(naam)) {
			int i = 2;
			while (usedNames.containsKey(naam + " (" + i + ")")) {
				i++;
			}
			naam = naam + " (" + i + ")";
		}
		usedNames.put(naam, naam);
		return naam;
	}
	
	private Vector exportFiles() {
		// The list is built once, so a drop that asks for both the file list and the URI list sees
		// the same exported files.
		if (files == null) {
			files = new Vector();
			for (int i=0;i<photos.size();i++) {
				try {
					Order order = (Order)photos.elementAt(i);
					File tempFile;
					
					tempFile = new File(AppConfig.getInstance().getDataDirectory(), "tmp");
					tempFile.mkdirs();
					// createTempFile reserves a unique name. The file is then deleted and a
					// directory made in its place, so each photo gets its own directory and keeps
					// its plain name inside it.
					tempFile = File.createTempFile("photo", ".exp", tempFile);
					tempFile.delete();
					tempFile.mkdir();
					tempFile = new File(tempFile, uniqueName(order.getName()) + ".jpg");
					
					File ref = order.getHighResFile();
					boolean copied = false;
					try {
						if (ref != null) {
							FileUtils.copyFile(ref, tempFile);
							copied = true;
							files.addElement(tempFile);
							session.getDialogs().addFile(tempFile, order);
						}
					} finally {
						// If there is no high-res file or the copy throws, the file and its
						// per-photo directory are removed. That photo is then left out of the
						// list, and the other photos are still exported.
						if (!copied) {
							tempFile.delete();
							tempFile.getParentFile().delete();
						}
					}
				} catch (Exception ex) {	
				}
			}
		}
		
		return files;
	}
	
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (photoListFlavor.equals(flavor)) {
			return photos;
		} else if (flavor.equals(DataFlavor.javaFileListFlavor)) {
			return exportFiles();			
		} else if (flavor.equals(flavors[1])) {// URI
			// File URIs are joined by "\r\n" with none after the last. Two files give "a\r\nb"; an empty
			// export gives "".
			try {
				Vector files = exportFiles();
				
				StringBuffer sb = new StringBuffer();
				for (int i=0;i<files.size();i++) {
					sb.append(((File)files.elementAt(i)).toURI().toString());
					if (i < (files.size() - 1)) {
						sb.append("\r\n");
					}
				}
				return sb.toString();
			} catch (Exception ex) {
				return null;
			}
		}
		return null;
	}
	
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}
	
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		boolean success = false;
		for (int i=0;i<flavors.length && !success;i++) {
			if (flavors[i].equals(flavor)) {
				success = true;				
			}
		}
		return success;
	}
	
	public void deleteFiles() {
		if (files != null) {
			for (int i=0;i<files.size();i++) {
				File file = (File)files.elementAt(i);
				file.delete();
				
				// Only .jpg entries also have their parent directory removed. Deleting a directory
				// succeeds only once it is empty.
				if (file.getName().endsWith(".jpg")) {
					file.getParentFile().delete();
				}
			}
		}
	}
}
