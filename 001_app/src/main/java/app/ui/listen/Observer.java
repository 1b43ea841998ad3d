/*
 * Contract for event sources that ItemRegistry subscribes to and passes locale changes to.
 */
package app.ui.listen;

import java.util.Locale;

public interface Observer {

	public void addStateListener(StateListener listener);

	public void onLocaleChanged(Locale locale);
}
