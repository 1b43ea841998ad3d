package app.desktop;

public class SettingKeys {

    public static final String TIPS_SHOW_ON_STARTUP_KEY="tips.show_on_startup";
    public static final boolean TIPS_SHOW_ON_STARTUP_DEFAULT=true;

    /**
    * Key for the album sharing model.
    */
    public static final String ALBUMS_SHARING_MODEL_KEY="albums.sharing.model";

    /**
    * Key for allowing the sharing of new albums.
    */
    public static final String ALBUMS_SHARING_ALLOW_NEW_KEY="albums.sharing.allow.new";
}
