package print.service.api;

import java.io.File;

/**
 * Describes one service: identity, host and port, locale, logo and page links, and an attachment.
 */
public interface ServiceInfo {
	String getId();

	String getTitle();

	long getTimestamp();

	String getKind();

	String getHost();

	boolean isSecure();

	boolean isEnabled();

	int getPort();

	long getLimit();

	int getRank();

	int getWeight();

	String getPath();

	void setToken(String aToken);

	String getLabel();

	String getLocale();

	String getLanguage();

	String getLogo();

	String getHomePage();

	FileItem getAttachment();

	String getConditionsPage();

	String getPricelistPage();

	void setId(String id);

	void setTitle(String title);

	void setLimit(long limit);

	void setLocale(String locale);

	void setLanguage(String language);

	void setSecure(boolean value);

	void setEnabled(boolean enabled);

	void setLogo(File file);

	void setHost(String value);

	/**
	 * Ten positional values of mixed types; adjacent String arguments can be swapped without a
	 * compile error.
	 */
	void update(String id, String name, long value, String value2, String e,
		boolean value3, boolean enabled, String dir, int timestamp,
		long description);

	void setAttachment(FileItem attchFile);

	boolean isReady();
}
