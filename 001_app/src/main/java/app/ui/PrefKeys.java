/*
 * Static preference key names and default values for album display flags, tree sorting and the
 * user entry, shared as constants and holding no behaviour or state.
 */
package app.ui;

public class PrefKeys {

    public static final String DISPLAY_USER_ALBUMS = "display_user_albums";

    public static final String DISPLAY_FRIEND_ALBUMS = "display_friend_albums";

    public static final String TREE_SORT_TYPE = "tree_sort_type";

    public static final String TREE_SORT_MODEL = "tree_sort_model";

    public static final String USER = "user";

    public static final int DEFAULT_FLAGS = 1;

    public static final boolean DISPLAY_USER_ALBUMS_FLAG = true;

    public static final boolean DISPLAY_FRIEND_ALBUMS_FLAG = true;

}
