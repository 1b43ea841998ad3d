package ui.form;

import javax.swing.JComponent;

import app.swing.WrappedTextLabel;

/** A form item that displays wrapped text. */
public class WideTextField extends WrappedTextLabel implements FormItem {
  
  // __________ Data.
  
  private String note;
  
  // ____________________
  // ____________________
  
  /**
   * Creates the item.
   * 
   * @param text The text to display.
   */
  public WideTextField(String text) {
    // The text wraps at a width of 500, slightly narrower than the chooser path label's 512.
    super(text, 500);
    
    setAlignmentX(LEFT_ALIGNMENT);
  }
  
  // ____________________
  // ____________________
  
  public JComponent getComponent() {
    return this;
  }
}
