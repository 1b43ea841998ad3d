package print.service.api;

import java.io.File;

import app.imaging.ImageProcessor;

/**
 * One photo of an album: descriptive fields, image files and bytes, sizes, revisions and
 * checksums, and the calls that ask for its previews.
 */
public interface Order {
	String getName();

	String getComment();

	String getServerId();

	long getDate();

	int getIndex();

	int getByteSize();

	int getWidth();

	int getHeight();

	int getYear();

	long getHrChecksum();

	void setName(String name);

	void setComment(String comment);

	void setDate(long date);

	void setIndex(int index);

	void loadState(String name, String comment, long date,
		int index, int infoRevision, long infoChecksum);

	void restoreSizes(int width, int height, int byteSize, int revision, long checksum);

	void setSize(int width, int height);

	String getUid();

	void setServerId(String serverId);

	int getHrRevision();

	boolean hasHighRes();

	File getHighResFile();

	File getScreenFile();

	File getThumbnailFile();

	int getInfoRevision();

	long getInfoChecksum();

	long getOriginalChecksum();

	void setThumbnailFile(File thumbnailFile, long checksum);

	/**
	 * Thumbnail and screen images are stored from a file or from bytes, under the given
	 * checksum.
	 */
	void setThumbnailBytes(byte[] thumbnail, long checksum);

	void setScreenFile(File screen, long screenChecksum);

	void setScreenBytes(byte[] screen, long screenChecksum);

	void setHighResFile(File file);

	void setHighResBytes(byte[] raw);

	void storeHighRes(byte[] raw, int revision, long checksum);

	boolean hasScreen();

	void notifyChanged();

	void notifyRemoved();

	void detachFromView();

	void attachToView();

	void attachAndNotify();

	Product getOwner();

	void notifyUpdated();

	void notifyRefresh();

	void handleAction(ImageProcessor processor);

	boolean hasThumbnail();

	/**
	 * Listeners hear the changes of this photo.
	 */
	void addListener(ProbeOptions listener);

	void removeListener(ProbeOptions listener);

	void readDimensions(File file);

	ServiceSession getSyncState();

	boolean isEditable();

	boolean isQueued();

	String getWebUrl();

	String getHtmlSnippet();

	long getOriginalExpiration();

	void setOriginalExpiration(long originalExpiration);

	long getNextChecksum();

	void setOriginalChecksum(long originalChecksum);

	int getPreviewQuality();

	void setPreviewQuality(int previewQuality);

	boolean isDeleted();
}
