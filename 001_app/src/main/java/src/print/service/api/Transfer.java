package print.service.api;

/**
 * One transfer with id, URL, path, size, status, offset and timestamp.
 */
public interface Transfer {
	String getId();

	long getSize();

	int getStatus();

	void setOffset(long offset);

	void setStatus(int id);

	String getUrl();

	String getPath();

	String getName();

	long getTimestamp();

	void setTimestamp(long timestamp2);
}
