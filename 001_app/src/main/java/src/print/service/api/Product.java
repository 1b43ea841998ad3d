package print.service.api;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Holds an indexed list of photos, plus the owning library, album info and copies.
 */
public interface Product {
	Enumeration getPhotos();

	String getName();

	Icon getIcon();

	int getTotalSize();

	/**
	 * Takes a position in the photo list; indexOf maps a photo back to its position.
	 */
	Order getPhoto(int i);

	Order getNextPhoto(Order photo);

	Order getPreviousPhoto(Order photo);

	int indexOf(Order photo);

	boolean isReadOnly();

	/**
	 * addPhoto has three forms: from the server's values, from a file, or from a file at an index.
	 */
	Order addPhoto(String serverId, int width, int height, int size,
		int revision, long checksum);

	Order addPhoto(File file);

	Order addPhoto(File file, int index);

	Order duplicatePhoto(Order photo);

	Order copyPhoto(Order photo, int index);

	int getPhotoCount();

	ServiceRegistry getOwner();

	ServiceInfo getInfo();

	void addListener(ProbeListener listener);

	void removeListener(ProbeListener listener);

	void removePhoto(Order photo);

	void movePhotos(Vector photos, int index);

	ItemCatalog getCopies();

	long getDataSize();

	long getTotalBytes();

	long getFullSize();

	long getWeightedTotal();

	int getPercentTagged();

	int getPercentMatched();

	long getAverageRating();

	long getTotalMb();

	boolean hasPhoto(String serverId);
}
