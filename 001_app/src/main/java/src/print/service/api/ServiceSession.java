package print.service.api;

import java.util.Enumeration;

/**
 * Session tied to a product; holds visitors and handlers found by id, and reports whether it is
 * open and when it expires.
 */
public interface ServiceSession {
	Product getProduct();

	void addVisitor(SessionVisitor visitor);

	void removeVisitor(SessionVisitor visitor);

	Enumeration getVisitors();

	boolean isOpen();

	void attach(ServiceRegistry outgoingReference,
		String addressAddressBookUid);

	void open(String id, String username, String password, long hours,
		boolean expandDocument);

	void setHandler(ServiceHandler handler);

	long getExpires();

	ServiceHandler findHandler(String id);

	boolean hasHandler(String key);
}
