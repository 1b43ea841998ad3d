package app.ui.sorting;

import app.ui.PrefKeys;

/**
 * How the navigation tree groups and sorts the albums: the sort model names the group levels
 * ("user": by owner; "date": by year, then month; "theme"; "place"), the sort type orders the
 * nodes (1 chronological, 2 alphabetical), and two flags show or hide one's own and friends'
 * albums.
 */
public class TreeSortSettings {

    /** Level codes, as TreeBuilder groups them. */
    public static final int LEVEL_USER = 1;
    public static final int LEVEL_YEAR = 2;
    public static final int LEVEL_MONTH = 3;
    public static final int LEVEL_THEME = 4;
    public static final int LEVEL_PLACE = 5;

    /** The sort models, in the order the options panel offers them. */
    public static final String[] MODELS = {PrefKeys.USER, "date", "theme", "place"};

    private String sortModel = PrefKeys.USER;
    private int sortType = PrefKeys.DEFAULT_FLAGS;
    private boolean showUserAlbums = PrefKeys.DISPLAY_USER_ALBUMS_FLAG;
    private boolean showFriendAlbums = PrefKeys.DISPLAY_FRIEND_ALBUMS_FLAG;
    private int[] levels = {LEVEL_USER};

    public String getSortModel() {
        return sortModel;
    }

    /**
     * An unknown model groups by owner.
     */
    public void setSortModel(String model) {
        if ("date".equals(model)) {
            levels = new int[] {LEVEL_YEAR, LEVEL_MONTH};
        } else if ("theme".equals(model)) {
            levels = new int[] {LEVEL_THEME};
        } else if ("place".equals(model)) {
            levels = new int[] {LEVEL_PLACE};
        } else {
            model = PrefKeys.USER;
            levels = new int[] {LEVEL_USER};
        }
        sortModel = model;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public boolean isShowUserAlbums() {
        return showUserAlbums;
    }

    public void setShowUserAlbums(boolean show) {
        showUserAlbums = show;
    }

    public boolean isShowFriendAlbums() {
        return showFriendAlbums;
    }

    public void setShowFriendAlbums(boolean show) {
        showFriendAlbums = show;
    }

    public int getLevelCount() {
        return levels.length;
    }

    public int getLevel(int i) {
        return levels[i];
    }
}
