package print.service.api;

import java.util.Enumeration;

/**
 * Group of endpoints with three addService overloads, three lookups by string, and traversal
 * through walk or walkAll.
 */
public interface ServiceGroup {
	Enumeration getEntries();

	void addService(String id, String name, String value);

	void addService(String host, String path, String url, String category,
		String id, boolean port, int type);

	void addService(String with, String id, String e, String realName);

	Endpoint getEndpoint(String id);

	Endpoint findEndpoint(String currentClass);

	Endpoint lookupEndpoint(String dirName);

	void walk(Walker walker);

	void walkAll(Walker walker);

	long getTimestamp();
}
