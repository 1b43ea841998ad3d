package app.ui;

/**
 * A notification message that can signal specific state changes, contain a payload and source
 * reference.
 */
public class Notice {
  /**
   * Any int is accepted and no check ties it to the constants below.
   */
  private int type;
  private Object payload;
  private Object source;

  /**
   * Listeners switch on these values, so each must stay a distinct compile-time constant.
   */
  public static final int SYNC_RUNNING = 10;
  public static final int SYNC_DONE = 11;
  public static final int SYNC_NOT_DONE = 12;

  public static final int SYNC_PROGRESS = 15;

  public static final int PROFILE_CHANGED = 30;
  public static final int DOWNLOAD_STARTED = 40;
  public static final int DOWNLOAD_FINISHED = 41;

  public static final int EVENT_50 = 50;

  public static final int PHOTO_SELECTED = 60;
  public static final int ALBUM_SELECTED = 61;
  public static final int EVENT_63 = 63;
  public static final int PHOTOS_SELECTED = 64;
  public static final int ALBUMS_SELECTED = 65;

  public static final int SHOW_PHOTO = 70;
  public static final int SHOW_ALBUM = 71;
  public static final int SHOW_FOLDER = 73;
  public static final int SHOW_ALBUM_NORMAL = 74;
  public static final int SHOW_ALBUM_BLOG = 75;
  public static final int SHOW_WELCOME = 76;

  public static final int MOVE_PHOTOS = 80;
  public static final int IMPORT_FILES = 81;

  public static final int TREE_REBUILT = 90;

  public static final int ACTION = 100; // action command; the payload is the command string

  public static final int BLOG_MODE_OFF = 110; // deactivate blog mode
  public static final int BLOG_MODE_ON = 111; // activate blog mode

  public static final int ALBUM_SHOWN = 120; // album shown in the content panel
  public static final int ALBUM_SHOWN_IN_BLOG_MODE = 121; // album shown in blog mode

  public Notice(int type, Object payload, Object source) {
    this.type = type;
    this.payload = payload;
    this.source = source;
  }

  /**
   * Action notices carry the command as payload and leave the source null.
   */
  public Notice(String command) {
    this.type = ACTION;
    this.payload = command;
  }

  /**
   * Payload and source are both null, so receivers of such a notice must not dereference them.
   */
  public Notice(int type) {
    this.type = type;
    this.payload = null;
    this.source = null;
  }

  public int getType() {
    return type;
  }

  public Object getPayload() {
    return payload;
  }

  public Object getSource() {
    return source;
  }
}
