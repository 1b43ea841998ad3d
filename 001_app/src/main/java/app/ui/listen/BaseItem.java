/*
 * Abstract DisplayItem that holds text, ordering and grouping values fixed at construction and
 * fetches its icon in the background. The constructor creates a TaskQueue and submits the item
 * itself. When the queue runs step(), it loads the icon from iconUrl and notifies ItemListener2
 * listeners through onItemAdded. A listener added after that point is not told about the icon, and
 * getIcon() returns null until loading succeeds.
 */
package app.ui.listen;

import java.net.URL;
import java.util.Vector;

import javax.swing.Icon;

import app.scheduler.Task;
import app.scheduler.TaskQueue;
import app.util.IconLoader;

public abstract class BaseItem implements DisplayItem, Task {

	private String title;

	private String subtitle;

	private String description;

	private String tooltip;

	private String iconUrl;

	private Icon icon;

	private String label;

	private String hint;

	private String action;

	private int weight;

	private String group;

	private int order;

	private Vector listeners;

	private TaskQueue scheduler;

	String loadKey;

	String loadedKey;

	private boolean loaded = false;

	public BaseItem(String title, String subtitle, String description, String tooltip, String iconUrl, String label,
			String hint, String action, int weight, String group, int order) {
		this.title = title;
		this.subtitle = subtitle;
		this.description = description;
		this.tooltip = tooltip;
		this.iconUrl = iconUrl;
		this.label = label;
		this.hint = hint;
		this.action = action;
		this.weight = weight;
		this.group = group;
		this.order = order;
		this.listeners = new Vector();

		// Each item has its own TaskQueue, and because scheduling happens in the constructor,
		// step() can start before a subclass constructor has run.
		scheduler = new TaskQueue("PrintServiceScheduler", 1);
		schedule(this);
	}

	/**
	 * Any failure, including a malformed iconUrl, is swallowed and leaves the icon unset with no
	 * notification.
	 */
	private void loadIcon() {
		try {
			URL url = new URL(iconUrl);
			icon = IconLoader.getInstance().loadIconFromUrl(url);

			notifyListeners();
		} catch (Throwable ex) {
		}
	}

	/**
	 * Task entry point run by the queue; it makes one load attempt and returns true.
	 */
	public boolean step() {
		loadIcon();

		return true;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDescription() {
		return description;
	}

	public Icon getIcon() {
		return icon;
	}

	public void addItemListener(ItemListener2 listener) {
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public void removeItemListener(ItemListener2 listener) {
		listeners.removeElement(listener);
	}

	/**
	 * onItemAdded serves as the change signal. Locking only each read and checking the bound lets
	 * removals happen during the loop, and listener exceptions are swallowed.
	 */
	protected void notifyListeners() {
		for (int i = 0; i < listeners.size(); i++) {
			ItemListener2 listener = null;

			synchronized (listeners) {
				if (i < listeners.size())
					listener = (ItemListener2) listeners.elementAt(i);
			}

			if (listener != null) {
				try {
					listener.onItemAdded(this);
				}
				// prevent exceptions of listener from affecting us
				catch (Throwable ex) {
				}
			}
		}
	}

	public void schedule(Task task) {
		scheduler.submit(task);
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public String getLabel() {
		return label;
	}

	public String getHint() {
		return hint;
	}

	public String getAction() {
		return action;
	}

	public String getTooltip() {
		return tooltip;
	}

	public int getWeight() {
		return weight;
	}

	public int getOrder() {
		return order;
	}

	public String getGroup() {
		return group;
	}
}
