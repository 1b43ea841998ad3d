/*
 * Carries one Order photo through a transfer as the in-app object, a one-file list, an absolute
 * path string or a file URI string. Each file form goes through ensureTempFile. On first success
 * it copies the photo's high-res file into a new directory under the data directory's tmp folder
 * and registers the copy with the session's dialogs. deleteTempFile removes the copy and its
 * directory again.
 */
package app.photo.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import app.util.AppConfig;
import app.util.FileUtils;
import print.service.api.Order;
import app.ui.AppController;

public class SinglePhotoTransferable implements Transferable {
	public static final DataFlavor photoFlavor = new DataFlavor("application/x-java-jvm-local-objectref", "Photo");
	
	private DataFlavor[] flavors;
	private AppController session;
	private Order photo;
	private File tempFile;
	
	public SinglePhotoTransferable(AppController session, Order photo) {
		super();
		
		this.session = session;
		this.photo = photo;
		
		// Unlike the list transferable, this one also offers plain text, which yields the exported
		// file's absolute path.
		flavors = new DataFlavor[4];
		flavors[0] = DataFlavor.javaFileListFlavor;
		try {
			flavors[1] = new DataFlavor("text/uri-list;class=java.lang.String");
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		flavors[2] = photoFlavor;
		flavors[3] = DataFlavor.stringFlavor;
	}
	
	
	private File ensureTempFile() {
		// A successful export is kept and returned on later calls. A failed one leaves tempFile
		// null, so the next request tries again.
		if (tempFile == null) {
			try {
				tempFile = new File(AppConfig.getInstance().getDataDirectory(), "tmp");
				tempFile.mkdirs();
				tempFile = File.createTempFile("photo", ".exp", tempFile);
				tempFile.delete();
				tempFile.mkdir();
				tempFile = new File(tempFile, photo.getName() + ".jpg");
				
				// With no source file, nothing is copied or registered and the export is discarded.
				File ref = photo.getHighResFile();
				if (ref != null) {
					FileUtils.copyFile(ref, tempFile);
					try {
						// The canonical path is used when it can be resolved; otherwise the plain
						// path is kept.
						tempFile = tempFile.getCanonicalFile();
					} catch (IOException ioe) {
						// Do nothing now file is exported
					}
					session.getDialogs().addFile(tempFile, photo);
				} else {
					deleteTempFile();
					tempFile = null;
				}
			} catch (Exception ex) {	
				// Any failure, including a failed copy, removes the partial file and its directory
				// before the field is cleared.
				deleteTempFile();
				tempFile = null;
			}
		}
		
		return tempFile;
	}
	
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (photoFlavor.equals(flavor)) {
			return photo;
		} else if (flavor.equals(DataFlavor.javaFileListFlavor)) {
			ensureTempFile();
			Vector v = new Vector();
			// When the export failed, the list is empty rather than null.
			if (tempFile != null) {
				v.addElement(tempFile);
			}
			return v;
		} else if (flavor.equals(DataFlavor.stringFlavor)) {
			ensureTempFile();
			if (tempFile != null) {
				return tempFile.getAbsolutePath();
			}
		} else if (flavor.equals(flavors[1])) {// URI
			ensureTempFile();
			if (tempFile != null) {
				return tempFile.toURI().toString();
			}
		}
		// Reached for unknown flavors, and when a text or URI request finds no exported file.
		return null;
	}
	
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}
	
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for (int i=0;i<flavors.length;i++) {
			if (flavors[i].equals(flavor)) {
				return true;
			}
		}
		return false;
	}
	
	public void deleteTempFile() {
		if (tempFile != null) {
			tempFile.delete();			
			
			// The .jpg check limits removal of the parent directory to an exported photo file.
			if (tempFile.getName().endsWith(".jpg")) {
				tempFile.getParentFile().delete();
				
			}
		}
	}
}
