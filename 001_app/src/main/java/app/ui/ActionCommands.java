/*
 * Holds string constants that name the application's action commands, from album creation and
 * camera import through photo navigation, zoom, rotation and refining to help, settings and
 * presentation. Code that sets one of these as an action command and code that compares against it
 * must use the same constant, so two constants with the same value would make those actions
 * indistinguishable.
 */
package app.ui;

public class ActionCommands {
    
    public static final String NEW_ALBUM = "new_album";
    
    public static final String IMPORT_CAMERA = "import_camera";
    
    public static final String FIND = "find";
    
    public static final String SEND_MAIL = "send_mail";
    
    public static final String ORDER = "order";
    
    public static final String MOBILE_PHONE = "mobile_phone";
    
    public static final String PREVIOUS_PHOTO = "previous_photo";
    
    public static final String NEXT_PHOTO = "next_photo";
    
    public static final String PHOTO_ZOOM_IN = "photo_zoom_in";
    
    public static final String PHOTO_ZOOM_OUT = "photo_zoom_out";
    
    public static final String PHOTO_ROTATE_LEFT = "photo_rotate_left";
    
    public static final String PHOTO_ROTATE_RIGHT = "photo_rotate_right";
    
    public static final String PHOTO_REFINING_START = "photo_refining_start";
    
    public static final String PHOTO_REFINING_DONE = "photo_refining_done";
    
    public static final String TREE_SORT = "tree_sort";
    
    public static final String ABOUT = "about";
    
    public static final String HELP = "help";
    
    public static final String SETTINGS = "settings";
    
    public static final String PRESENTATION = "presentation";

    public static final String GC = "gc";

}
