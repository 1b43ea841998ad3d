package ui.form;

/**
 * Called for every action event from PagedFormPanel's close button.
 */
public interface CloseListener {
  
  /** Invoked when the close button is pressed. */
  public void onClose();
}
