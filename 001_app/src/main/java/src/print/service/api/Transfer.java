package print.service.api;

/**
 * The copy of an album on one client: checksum, percent held and last update.
 */
public interface Transfer {
	String getClientId();

	long getChecksum();

	int getPercent();

	void setChecksum(long value);

	void setPercent(int value);

	String getUrl();

	String getLocalPath();

	String getRemotePath();

	long getLastUpdate();

	void setLastUpdate(long value);
}
