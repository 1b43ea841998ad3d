package app.desktop;

/**
* Receives a callback when a setting changes.
*/
public interface SettingListener {

    /**
    * Called when a setting is changed with the key.  Implementing classes should
    * check the value themselves.
    *
    * @param key the key that's changed
    */
    public void onSettingChanged(String key);
}
