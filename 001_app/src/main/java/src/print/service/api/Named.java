/*
 * Exposes three strings through getName, getTitle and getId, with no setters.
 */
package print.service.api;

public interface Named {
	String getName();

	String getTitle();

	String getId();
}
