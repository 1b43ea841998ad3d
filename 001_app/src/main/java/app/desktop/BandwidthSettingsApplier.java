package app.desktop;

import app.util.RateLimiter;

/**
* Updates the RateLimiters using the listener model when the setting for upload
* and download bandwidth limits changes.
*/
public class BandwidthSettingsApplier implements SettingListener {

    /**
    * Creates a new bandwidth preference manager.  Updates the RateLimiter to the
    * current bandwidth preference for this user.
    */
    public BandwidthSettingsApplier() {
        RateLimiter.getInstance().setWriteRate(Kernel2.getInstance().getSettings().getInt(UserPreferences.UPLOAD_LIMIT_KEY,UserPreferences.UPLOAD_LIMIT_DEFAULT));
        RateLimiter.getInstance().setReadRate(Kernel2.getInstance().getSettings().getInt(UserPreferences.DOWNLOAD_LIMIT_KEY,UserPreferences.DOWNLOAD_LIMIT_DEFAULT));
        Kernel2.getInstance().getSettings().addListener(this);
    }

    public void onSettingChanged(String key) {
        if (UserPreferences.UPLOAD_LIMIT_KEY.equals(key)) {
            RateLimiter.getInstance().setWriteRate(Kernel2.getInstance().getSettings().getInt(UserPreferences.UPLOAD_LIMIT_KEY,UserPreferences.UPLOAD_LIMIT_DEFAULT));
        } else if (UserPreferences.DOWNLOAD_LIMIT_KEY.equals(key)) {
            RateLimiter.getInstance().setReadRate(Kernel2.getInstance().getSettings().getInt(UserPreferences.DOWNLOAD_LIMIT_KEY,UserPreferences.DOWNLOAD_LIMIT_DEFAULT));
        }
    }
}
