/*
 * Callback for DisplayItem notifications; BaseItem raises onItemAdded when its icon loads.
 */
package app.ui.listen;

public interface ItemListener2 {

	public void onItemAdded(DisplayItem source);

	public void onItemRemoved(DisplayItem source);
}
