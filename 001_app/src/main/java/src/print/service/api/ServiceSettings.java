package print.service.api;

/**
 * Contact, address, locale, network and proxy settings; listeners added here are passed these
 * settings through onSettingsChanged.
 */
public interface ServiceSettings {
	ServiceRegistry getRegistry();

	String getEmail();

	String getPhone();

	String getCountry();

	String getRegion();

	String getCity();

	String getStreet();

	String getZip();

	String getState();

	String getLocale();

	String getTimezone();

	int getRetries();

	long getTimeout();

	String getUserAgent();

	String getProxy();

	void setAutoSave(boolean saveInQueue);

	boolean isAutoSave();

	void setLogging(boolean state);

	boolean isLogging();

	void setProxy(String password);

	void setAddress(String street, String street2, String region);

	/**
	 * Five positional arguments, including a port and a size limit; the three leading Strings can
	 * be swapped without a compile error.
	 */
	void configure(String proxy, String proxyUser, String proxyHost,
		int proxyPort, long totalSizeMax);

	String getProxyUser();

	String getProxyPassword();

	void setUserAgent(String userName);

	void setLocale(String timezone);

	void setEmail(String password);

	void setPhone(String password);

	void setCountry(String region);

	void addListener(Listener listener);

	void removeListener(Listener listener);
}
