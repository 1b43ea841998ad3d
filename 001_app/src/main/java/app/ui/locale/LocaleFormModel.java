/*
 * Supplies LocaleEditorPanel with its seven caption strings and the Vector of Locale objects its
 * country combo box lists.
 */
package app.ui.locale;

import java.util.Vector;

public interface LocaleFormModel {

  public String getFirstLabel ();
  public String getSecondLabel ();
  public String getThirdLabel ();
  public String getFourthLabel ();
  public String getFifthLabel ();
  public String getSixthLabel ();
  public String getComboLabel ();
  
  public Vector getCountries ();

}
