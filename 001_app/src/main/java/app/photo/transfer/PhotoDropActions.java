package app.photo.transfer;

import java.io.File;
import java.util.Vector;

import print.service.api.Order;
import print.service.api.Product;
import app.filetype.FileTypeDetector;

public class PhotoDropActions {

	
	/**
	 * Does nothing for a read-only product. Photos already in the product are moved as one group
	 * to pos unless copying; copying adds them again as new entries. Other photos follow one by
	 * one.
	 */
	public static void movePhotos(Vector photos, Product product, int pos, boolean copy) {
		if (product.isReadOnly()) return;
		
		Vector own = new Vector();
		Vector others = new Vector();
		Vector remote = new Vector();
		
		for (int i=0;i<photos.size();i++) {
			Order photo = (Order)photos.elementAt(i);
			if (photo.getOwner() == product) {
				if (copy) {
					others.addElement(photo);
				} else {
					own.addElement(photo);
				}
			} else {
				others.addElement(photo);
				if (!copy) {
					remote.addElement(photo);
				}
			}
		}
		
		if (own.size() > 0) {
			product.movePhotos(own, pos);
		}
		
		// With pos 3 and two own photos at 3 and 4, the others start at 5.
		int nextPos = pos + own.size();
		for (int i=0;i<others.size();i++) {
			Order photo = (Order)others.elementAt(i);	
			
			Object info = product.copyPhoto(photo, nextPos++);
			if (info == null) {
				// When moving, a photo is removed from its source product only if it was copied.
				// Removals run after every add.
				remote.removeElement(photo);
			}
		}
		
		for (int i=0;i<remote.size();i++) {
			Order photo = (Order)remote.elementAt(i);
			photo.getOwner().removePhoto(photo);
		}
	}
	
	/**
	 * Uses pos + i, so skipped files and importer files still use up an index: [a, x, b] at 0 puts
	 * a at 0 and b at 2. A null product is ignored.
	 */
	public static void importFilesAt(Vector files, Product product, int pos) {
		FileTypeDetector ftd = FileTypeDetector.getInstance();
		
		if (product != null) {
			if (product.isReadOnly()) return;
			
			for (int i=0;i<files.size();i++) {
				File file = (File)files.elementAt(i);
				// TYPE_JPEG is added as a photo, TYPE_MP3 becomes the product's music
				if (ftd.detectType(file) == FileTypeDetector.TYPE_JPEG) {
					product.addPhoto(file, pos + i);
				} else if (ftd.detectType(file) == FileTypeDetector.TYPE_MP3) {
					product.getInfo().setSoundtrack(file);
				} 
			}
		}
	}
	
	public static void updatePhotos(Vector photos, Product product, boolean copy) {
		if (product.isReadOnly()) return;
		
		for (int i=0;i<photos.size();i++) {
			Order photo = (Order)photos.elementAt(i);			
			if (photo.getOwner() == product) {
				if (copy) {
					product.duplicatePhoto(photo);
				}
			} else {
				// With copy false, the photo leaves its source product only when duplicatePhoto returned
				// non-null.
				Object info = product.duplicatePhoto(photo);
				if (info != null && !copy) {
					photo.getOwner().removePhoto(photo);
				}
			}
		} 
	}
	
	/**
	 * A null or read-only product is ignored.
	 */
	public static void importFiles(Vector files, Product product) {
		FileTypeDetector ftd = FileTypeDetector.getInstance();
		
		if (product != null) {
			if (product.isReadOnly()) return;
			
			for (int i=0;i<files.size();i++) {
				File file = (File)files.elementAt(i);
				// TYPE_JPEG is added as a photo, TYPE_MP3 becomes the product's music
				if (ftd.detectType(file) == FileTypeDetector.TYPE_JPEG) {
					product.addPhoto(file);
				} else if (ftd.detectType(file) == FileTypeDetector.TYPE_MP3) {
					product.getInfo().setSoundtrack(file);
				} 
			}
		}
	}
}
