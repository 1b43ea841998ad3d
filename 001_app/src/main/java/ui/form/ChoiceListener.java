/*
 * Callback that receives a choice panel and its newly selected index.
 */
package ui.form;

public interface ChoiceListener {
  
  public void onSelectionChanged(ChoicePanel source, int index);
}
