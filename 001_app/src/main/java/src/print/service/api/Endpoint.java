package print.service.api;

/**
 * Host, path, port and locale of one endpoint; acceptors can be added or removed, and reset is
 * provided.
 */
public interface Endpoint {
	String getHost();

	String getPath();

	String getLabel();

	String getTitle();

	boolean isSecure();

	int getPort();

	String getLocale();

	void setLocale(String users);

	void setAddress(String host, String path, String label);

	void setEndpoint(String attrValue, String authHashPass, String host,
		String token);

	void configure(String host, String path, String label, String realName,
		boolean version, int ok);

	void reset();

	void addAcceptor(Acceptor acceptor);

	void removeAcceptor(Acceptor uNear);
}
