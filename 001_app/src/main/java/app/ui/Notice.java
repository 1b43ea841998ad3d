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
  public static final int EVENT_10 = 10;
  public static final int EVENT_11 = 11;
  public static final int EVENT_12 = 12;

  public static final int EVENT_15 = 15;

  public static final int EVENT_30 = 30;
  public static final int EVENT_40 = 40;
  public static final int EVENT_41 = 41;

  public static final int EVENT_50 = 50;

  public static final int EVENT_60 = 60;
  public static final int EVENT_61 = 61;
  public static final int EVENT_63 = 63;
  public static final int EVENT_64 = 64;
  public static final int EVENT_65 = 65;

  public static final int EVENT_70 = 70;
  public static final int EVENT_71 = 71;
  public static final int EVENT_73 = 73;
  public static final int EVENT_74 = 74;
  public static final int EVENT_75 = 75;
  public static final int EVENT_76 = 76;

  public static final int EVENT_80 = 80;
  public static final int EVENT_81 = 81;

  public static final int EVENT_90 = 90;

  public static final int EVENT_100 = 100; // text status message update

  public static final int EVENT_110 = 110; // deactivate blog mode
  public static final int EVENT_111 = 111; // activate blog mode

  public static final int EVENT_120 = 120; // album shown in the content panel
  public static final int EVENT_121 = 121; // album shown in blog mode

  public Notice(int type, Object payload, Object source) {
    this.type = type;
    this.payload = payload;
    this.source = source;
  }

  /**
   * Status notices carry the text as payload and leave the source null.
   */
  public Notice(String statusText) {
    this.type = EVENT_100;
    this.payload = statusText;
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
