package ui.form;

/**
 * Called while TextEntryPanel holds its lock, once per pending edit.
 */
public interface TextCommitListener {
  
  /** Called when the user is done editing the text. */
  public void onTextCommitted(TextEntryPanel source, String text);
}
