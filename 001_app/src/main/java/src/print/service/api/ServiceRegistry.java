package print.service.api;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One user's photo library: albums, account, settings and address book, with listeners notified
 * through ProbeListener2.
 */
public interface ServiceRegistry {
	int getAlbumCount();

	Enumeration getAlbums();

	ServiceSettings getUserInfo();

	SettingsStore getSettings();

	ServiceGroup getAddressBook();

	Product createDefaultAlbum();

	/**
	 * getAlbumByKey takes the album's private id, getAlbumByName its webspace id, and
	 * createAlbum the user id of the album's owner.
	 */
	Product getAlbumByKey(String albumKey);

	void addAlbum(Product album);

	void shareAlbum(Product album);

	Product getAlbumByName(String albumId);

	Product createAlbum(String userId);

	Vector getKeywords();

	Vector getTopics();

	Vector getContacts();

	void removeListener(ProbeListener2 listener);

	void addListener(ProbeListener2 listener);

	long getTotalSize();

	long getQuotaLimit();

	String getTitle();

	byte[] getSecret();

	void flush();

	int getAverageRating();

	boolean isShared(String albumId);
}
