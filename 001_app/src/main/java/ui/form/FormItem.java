/*
 * Lets a form row hand over the Swing component that a group lays out.
 */
package ui.form;

import javax.swing.JComponent;

public interface FormItem {
  
  public JComponent getComponent();
}
