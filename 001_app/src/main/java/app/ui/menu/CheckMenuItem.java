package app.ui.menu;

/**
 * MenuItem with a checked/unchecked state.
 */
public class CheckMenuItem extends MenuItem2 {
	/**
	 * There is no setter, so the state stays what the constructor gave.
	 */
	private boolean checked;
	
	/**
	 * Create a new check menu item.
	 * 
	 * @param title name to display of the menu option
	 * @param actionName action name of the item
	 * @param flags bit values <code>FLAG_*</code> of MenuItem2
	 * @param group group number of the item
	 * @param checked if true, begin in the "checked" state
	 * @param enabled if true, start out as "enabled"
	 */
	public CheckMenuItem(String title, String actionName, int flags, int group, boolean checked, boolean enabled) {
		// Tooltip is empty and no icons are set. Flags are stored as given, so FLAG_CHECKABLE is
		// not added automatically.
		super(title, "", null, null, actionName, flags, group, enabled);
		this.checked = checked;
	}
	
	/**
	 * Return true if this option is in the "checked" state, otherwise false.
	 */
	public boolean isChecked() {
		return checked;
	}
}
