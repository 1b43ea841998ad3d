package print.service.api;

/**
 * Connection details for one service, plus a token replaceable through setToken.
 */
public interface ServiceHandler {
	ServiceSession getSession();

	String getName();

	String getId();

	String getLabel();

	String getHost();

	String getPath();

	int getPort();

	long getLimit();

	String getTitle();

	boolean isSecure();

	boolean isEnabled();

	String getToken();

	void setToken(String token);

	boolean isReady();
}
