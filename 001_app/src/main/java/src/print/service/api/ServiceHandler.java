package print.service.api;

/**
 * One comment of a photo: author, content, date and index, and the server id set once sent.
 */
public interface ServiceHandler {
	ServiceSession getOwner();

	String getDecryptedName();

	String getKey();

	String getContent();

	String getUserId();

	String getDecryptedLogin();

	int getIndex();

	long getDate();

	String getDecryptedTitle();

	boolean isVisible();

	boolean isEditable();

	boolean isOwn();

	String getServerId();

	void setServerId(String serverId);

	boolean isDeleted();
}
