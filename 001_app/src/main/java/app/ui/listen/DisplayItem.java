/*
 * Read-only view of a displayable item: its texts, icon, action, weight, order and group, plus
 * registration of ItemListener2 callbacks. The flag constants are distinct powers of two, so they
 * can be combined with bitwise OR.
 */
package app.ui.listen;

import javax.swing.Icon;

public interface DisplayItem {
	public static final int FLAG_A = 1;

	public static final int FLAG_B = 2;

	public static final int FLAG_C = 4;

	public static final int FLAG_D = 8;

	public static final int STYLE_A = 1;

	public static final int STYLE_B = 2;

	String getTitle();

	String getSubtitle();

	Icon getIcon();

	String getDescription();

	String getTooltip();

	String getLabel();

	String getHint();

	String getAction();

	int getWeight();

	int getOrder();

	String getGroup();

	void addItemListener(ItemListener2 listener);

	void removeItemListener(ItemListener2 listener);
}
