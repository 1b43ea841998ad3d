package print.service.api;

import java.io.File;

/**
 * Describes one album: title, comment, date, theme, place, owner, web space and soundtrack.
 */
public interface ServiceInfo {
	String getWebspaceId();

	String getName();

	long getDate();

	String getTheme();

	String getPlace();

	boolean isWebShared();

	boolean isCommentsAllowed();

	int getYear();

	long getChecksum();

	int getRevision();

	int getMonth();

	String getAlbumUrl();

	void setSoundtrackId(String soundtrackId);

	String getComment();

	String getUserId();

	String getSoundtrackId();

	String getThumbnailHtml();

	String getOwnerFirstName();

	FileItem getSoundtrack();

	String getOwnerLastName();

	String getOwnerNickname();

	void setWebspaceId(String webspaceId);

	void setName(String name);

	void setDate(long date);

	void setComment(String comment);

	void setTheme(String theme);

	void setWebShared(boolean isShared);

	void setCommentsAllowed(boolean isAllowed);

	void setSoundtrack(File file);

	void setPlace(String place);

	/**
	 * Ten positional values of mixed types; adjacent String arguments can be swapped without a
	 * compile error.
	 */
	void loadValues(String name, String comment, long date, String place, String theme,
		boolean webShared, boolean commentsAllowed, String soundtrackId, int revision,
		long checksum);

	void onSoundtrackChanged(FileItem item);

	boolean isDeleted();

	/**
	 * Writes the album's store to its file now, without waiting for the timer.
	 */
	void flush();
}
