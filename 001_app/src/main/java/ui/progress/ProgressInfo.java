package ui.progress;

import javax.swing.Icon;

/** This interface hold info about a progressive task. */
public interface ProgressInfo {
  
  /** Returns the dialog title. */
  public String getTitle();
  
  /** Returns the header message during progress. */
  public String getMessage();
  
  /** Returns true if we want to display a "Cancel" button. */
  public boolean isCancellable();
  
  /** Returns true if we want a left and right side in the middle panel. */
  public boolean hasDetail();
  
  /** If there is a button, then this is the text on it. */
  public String getCancelText();
  
  /** If there is a button, then this is the icon on it. */
  public Icon getCancelIcon();
  
  /**
   * The text on the left side of the middle section. The right side is an
   * automatically updated remaining time indicator.
   */
  public String getDetailText();
}
