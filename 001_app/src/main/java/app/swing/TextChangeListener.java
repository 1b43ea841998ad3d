/*
 * Told by LabeledTextField each time its field's document changes.
 */
package app.swing;

public interface TextChangeListener
{
	public void onTextChanged( LabeledTextField source );
}
