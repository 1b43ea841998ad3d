package print.service.api;

import java.util.Enumeration;

/**
 * The comments of one photo, in date order; deleted ones are kept apart by server id. Listeners
 * hear every change through SessionVisitor.
 */
public interface ServiceSession {
	Product getDataSource();

	void addListener(SessionVisitor listener);

	void removeListener(SessionVisitor listener);

	Enumeration getComments();

	boolean isSessionOpen();

	void postComment(ServiceRegistry owner,
		String content);

	void postStoredComment(String serverId, String content, String userId, long timestamp,
		boolean deleted);

	void replaceComment(ServiceHandler entry);

	long getTotalSize();

	ServiceHandler findComment(String commentId);

	boolean hasComment(String commentId);
}
