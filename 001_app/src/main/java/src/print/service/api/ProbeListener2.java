/*
 * Callback registered with ServiceRegistry.addListener; receives the registry and an int result
 * code.
 */
package print.service.api;

public interface ProbeListener2 {
	int VALUE_ONE = 1;
	int VALUE_TEN = 10;

	void onCatalogChanged(ServiceRegistry registry, int result);
}
