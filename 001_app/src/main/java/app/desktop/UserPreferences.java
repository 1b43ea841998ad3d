package app.desktop;

import java.io.File;
import java.util.Vector;
import java.util.prefs.Preferences;

import app.util.AppConfig;

/**
* User settings stored in the application preferences; listeners are notified
* of every change.
*/
public class UserPreferences {

    /**
    * Key for whether the license has been accepted.
    */
    public static final String LICENSE_ACCEPTED_KEY = "license.accepted";

    /**
    * Represents the default setting for when the license has not been accepted.
    */
    public static final boolean LICENSE_ACCEPTED_DEFAULT = false;

    /**
     * Key for the user creation setting.
     */
    public static final String USER_CREATION_KEY = "user.creation";
    public static final long USER_CREATION_DEFAULT = 0L;

    public static final String AFFILIATE_ID_KEY = "affiliate.id";

    /**
    * Key representing the width of the thumbnail imagery of photos in pixels.
    */
    public static final String PHOTO_THUMB_WIDTH_KEY = "ui.photothumb.width";
    /**
    * Represents the default setting for the width of photo browser thumb nails
    */
    public static final int PHOTO_THUMB_WIDTH_DEFAULT = 128;

    /**
    * Key representing the storage space consumed on the desktop.
    */
    public static final String STORAGE_SPACE_KEY = "kernel.storage.space";
    /**
    * Represents the default amount of desktop space to store data (photos).
    */
    public static final int STORAGE_SPACE_DEFAULT = 40;

    /**
    * Key representing the base folder of the kernel storage.
    */
    public static final String STORAGE_LOCATION_KEY = "kernel.storage.location";

    /**
     * Represents the path where the location was changed to load at next restart.
     */
    public static final String STORAGE_NEW_LOCATION_KEY = "kernel.storage.new_location";

    public static final String DBC_PATH = new File(AppConfig.getInstance().getDataDirectory(), "dbc").getAbsolutePath();

    public static final String UPLOAD_LIMIT_KEY = "com.bandwidth.limit.upload";
    /**
    * Default upload limit.
    */
    public static final int UPLOAD_LIMIT_DEFAULT = 0;

    public static final String DOWNLOAD_LIMIT_KEY = "com.bandwidth.limit.download";
    /**
    * Default download limit.
    */
    public static final int DOWNLOAD_LIMIT_DEFAULT = 0;

    public static final String PORT_KEY = "kwcom.port";
    public static final int PORT_DEFAULT = 9800;

    /**
    * Agents start with the computer at startup.
    */
    public static final String RUN_AT_STARTUP_KEY = "agent.run_at_startup";

    /**
     * Initializes the default agent value to not run at startup at all.
     */
    public static final boolean RUN_AT_STARTUP_DEFAULT = false;

    public static final String LAST_ALBUM_FOLDER_KEY = "last_album_folder";
    public static String defaultAlbumFolder = AppConfig.getInstance().getDataRoot();

    public static final String LAST_PHOTO_FOLDER_KEY = "last_photo_folder";
    public static String defaultPhotoFolder = AppConfig.getInstance().getDataRoot();

    public static final String LAST_AUDIO_FOLDER_KEY = "last_audiofile_folder";
    public static String defaultAudioFolder = AppConfig.getInstance().getConfigRoot();

    /**
    * Key for showing the connection status.
    */
    public static final String STATUS_SHOW_CONNECTION_KEY = "status.show_connection";
    /**
     * Show connection, by default.
     */
    public static final boolean STATUS_SHOW_CONNECTION_DEFAULT = true;

    /**
    * Key for showing the synchronization status.
    */
    public static final String STATUS_SHOW_SYNC_KEY = "status.show_synchronization";
    public static final boolean STATUS_SHOW_SYNC_DEFAULT = true;

    /**
    * Key for showing the backup status.
    */
    public static final String STATUS_SHOW_BACKUP_KEY = "status.show_backup";
    public static final boolean STATUS_SHOW_BACKUP_DEFAULT = true;

    /**
    * Key for showing the bandwidth status.
    */
    public static final String STATUS_SHOW_BANDWIDTH_KEY = "status.show_bandwidth";
    public static final boolean STATUS_SHOW_BANDWIDTH_DEFAULT = false;

    /**
    * Key for showing the process status.
    */
    public static final String STATUS_SHOW_PROCESS_KEY = "status.show_process";
    public static final boolean STATUS_SHOW_PROCESS_DEFAULT = true;

    /**
    * Whether to show the main toolbar or not.
    */
    public static final String SHOW_MAIN_TOOLBAR_KEY = "show_main_toolbar";
    public static final boolean SHOW_MAIN_TOOLBAR_DEFAULT = true;

    public static final String LAST_PROFILE_USED_KEY = "profile.last_used";

    public static final String LAST_CONTEXT_ACTION_KEY = "last_context_action";

    public static final String UNINSTALLED_FLAG_KEY = "uninstalled_2_0";

    private Preferences preferences;
    private Vector listeners;

    public UserPreferences() {
        this.listeners = new Vector();
        preferences = AppConfig.getInstance().getPreferences();
    }

    public void addListener(SettingListener listener) {
        if (listeners.contains(listener) == false) {
            listeners.addElement(listener);
        }
    }

    public void removeListener(SettingListener listener) {
        listeners.removeElement(listener);
    }

    public String getString(String key, String defaultValue) {
        return preferences.get(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        String memorized = preferences.get(key, Long.toString(defaultValue));
        try {
            return Long.parseLong(memorized);
        } catch (Throwable ex) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.put(key, value);
        notifyListeners(key);
    }

    public void putInt(String key, int value) {
        preferences.putInt(key, value);
        notifyListeners(key);
    }

    public void putLong(String key, long value) {
        preferences.put(key, Long.toString(value));
        notifyListeners(key);
    }

    public void putBoolean(String key, boolean value) {
        preferences.putBoolean(key, value);
        notifyListeners(key);
    }

    public void remove(String key) {
        preferences.remove(key);
        notifyListeners(key);
    }

    /**
     * The addresses that albums were shared with before. Nothing records them, so it starts empty.
     */
    public Vector getRecipientHistory() {
        return new Vector();
    }

    private void notifyListeners(String key) {
        for (int i = 0; i < listeners.size(); i++) {
            SettingListener listener = null;
            synchronized (listeners) {
                if (i < listeners.size()) {
                    listener = (SettingListener) listeners.elementAt(i);
                }
            }
            if (listener != null) {
                try {
                    listener.onSettingChanged(key);
                } catch (Throwable ex) {
                    // listener errors are ignored
                }
            }
        }
    }
}
