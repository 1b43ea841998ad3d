/*
 * Listener callback; EventHub calls notifyChanged, without arguments, whenever a stream reader
 * closes.
 */
package app.events;

public interface ChangeListener2 {

	public void notifyChanged();

}
