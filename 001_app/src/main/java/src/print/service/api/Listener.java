/*
 * Callback registered with ServiceSettings.addListener; onSettingsChanged receives the settings
 * object.
 */
package print.service.api;

public interface Listener {
	void onSettingsChanged(ServiceSettings settings);
}
