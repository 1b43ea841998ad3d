/*
 * Callback that receives a check box item and its new checked state.
 */
package ui.form;

public interface CheckBoxListener {
  
  public void onChecked(CheckBoxItem source, boolean status);
}
