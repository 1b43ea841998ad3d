package app.desktop;

import app.registry.RegistryStartup;
import app.timer.LowRateTimer;
import app.timer.Tickable;

/**
 * Provide a listener implementation to persist and enforce the application
 * register at startup setting, at the operating system startup.
 */

public class StartupRegistration implements SettingListener, Tickable {
	private UserPreferences settings;
	private long deadline;

	/**
	 * Register with the user preferences, to preserve and automatically apply
	 * any changes on the user preferences that affect the startup behavior.
	 * 
	 * @param settings
	 *            User preferences to persist and load.
	 * @param applyLatestSetting
	 *            If true, the latest version of the startup setting will be
	 *            applied after a delay of 30 seconds.
	 */
	public StartupRegistration(UserPreferences settings, boolean applyLatestSetting) {
		this.settings = settings;
		if (applyLatestSetting) {
			// The 30 seconds are counted from construction. tick() applies the setting on the
			// first tick after that.
			deadline = System.currentTimeMillis() + 30000;
			LowRateTimer.getInstance().addTask(this);
		}
		// The listener is registered whether or not the delayed apply was requested, so later
		// changes apply at once.
		settings.addListener(this);
	}

	private void applyStartupSetting() {
		// An unset value means false, so without a stored value the autostart entry is removed.
		boolean register = settings.getBoolean("agent.run_at_startup", false);
		RegistryStartup startup = new RegistryStartup();
		if (!register) startup.removeAutostart(ProductInfo.getProduct(), ProductInfo.getVendor());
		else startup.addAutostart(ProductInfo.getProduct(), ProductInfo.getVendor());
	}

	/**
	 * Apply the startup registration whenever the autostart setting changes.
	 * 
	 * @param key
	 *            The name of the setting that has changed.
	 */
	public void onSettingChanged(String key) {
		// key must not be null. Only the autostart key triggers a registry update.
		if (key.equals("agent.run_at_startup")) applyStartupSetting();
	}

	/**
	 * Once the deadline has passed, stop ticking and apply the system startup
	 * registration state.
	 */
	public void tick() {
		if (System.currentTimeMillis() > deadline) {
			// The task is removed before applying, so the delayed apply runs once even if applying
			// throws.
			LowRateTimer.getInstance().removeTask(this);
			applyStartupSetting();
		}
	}
}
