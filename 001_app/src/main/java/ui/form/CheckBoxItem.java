/*
 * Wraps a check box as a form item that reports each change of its checked state to a
 * CheckBoxListener. It listens to its own item events, so a user click and a setChecked call that
 * flips the state both notify the listener.
 */
package ui.form;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class CheckBoxItem extends JCheckBox implements FormItem, ItemListener {
  
  private CheckBoxListener listener;
  
  // ____________________
  // ____________________
  
  public CheckBoxItem(String text, boolean checked, CheckBoxListener listener) {
    super(text, checked);
    this.listener = listener;
    
    // The initial state was set by super before this registration, so it is never reported to the
    // listener.
    addItemListener(this);
    
    setAlignmentX(LEFT_ALIGNMENT);
  }
  
  // ____________________
  // ____________________
  
  public JComponent getComponent() {
    return this;
  }
  
  public boolean isChecked() {
    return isSelected();
  }
  
  public void setChecked(boolean checked) {
    if (checked != isSelected()) {
      setSelected(checked);
    }
  }
  
  public void itemStateChanged(ItemEvent event) {
    listener.onChecked(this,
        (event.getStateChange() == ItemEvent.SELECTED ? true : false));
  }
}
