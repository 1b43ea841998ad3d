/*
 * Records a drag in progress: setItems stores the dragged items and switches to MODE_ACTIVE, while
 * clear drops them and returns to MODE_NONE.
 */
package app.ui;

import java.util.Vector;

public class DragSelection
{
	public static final int MODE_NONE = 0;
	public static final int MODE_ACTIVE = 1;
	private int mode = MODE_NONE;
	private Vector items;

	public DragSelection()
	{
	}

	public void setItems(Vector items)
	{
		this.items = items;
		mode = MODE_ACTIVE;
	}

	public void clear()
	{
		items = null;
		mode = MODE_NONE;
	}

	public int getMode()
	{
		return mode;
	}

	public Vector getItems()
	{
		return items;
	}
}
