package print.service.api;

import java.util.Enumeration;

/**
 * Creates registries either from nine strings or from a name alone, and accepts tasks through
 * addTask and removeTask.
 */
public interface ServiceFactory {
	ServiceRegistry create(String id, String name, String title, String host,
		String path, String rank, String timestamp, String source,
		String displayName);

	int getCount();

	ServiceRegistry create(String name);

	Enumeration elements();

	void removeTask(Runnable2 task);

	void addTask(Runnable2 task);
}
