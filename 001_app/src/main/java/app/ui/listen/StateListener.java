/*
 * Receives item changes and start and stop events from an Observer such as an EventSupport
 * subclass.
 */
package app.ui.listen;

public interface StateListener {

	public abstract void onItemChanged(DisplayItem item);

	public abstract void onStart();

	public abstract void onStop();
}
