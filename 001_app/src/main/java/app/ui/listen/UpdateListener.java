/*
 * Subscriber to ItemRegistry, which forwards each handler's item-changed, start and stop events.
 */
package app.ui.listen;

public interface UpdateListener {

	public abstract void onItemChanged(DisplayItem item);

	public abstract void onStart();

	public abstract void onStop();
}
