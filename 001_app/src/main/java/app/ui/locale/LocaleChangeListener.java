/*
 * Callback interface through which LocaleEditorPanel's onTextChanged handler passes the panel
 * itself to its listener.
 */
package app.ui.locale;

public interface LocaleChangeListener {

  public void onLocaleChanged (LocaleEditorPanel panel);

}
