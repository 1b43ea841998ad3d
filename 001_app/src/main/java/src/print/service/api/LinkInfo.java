package print.service.api;

/**
 * A link with URL, label and target, plus size and count values.
 */
public interface LinkInfo {
	String getUrl();

	String getLabel();

	String getTarget();

	long getSize();

	void update(String url, long value);

	long getCount();

	void setCount(long id);
}
