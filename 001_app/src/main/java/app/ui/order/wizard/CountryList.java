/*
 * Holds fixed tables of two-letter country codes and builds a list of every country the JVM knows
 * as Locale objects. The list is sorted by each country's name in the application's current UI
 * language. The static block fills allCountries once, in order: the EU table, then the other
 * table, then "US". Each call to loadCountries builds a new Vector by insertion.
 */
package app.ui.order.wizard;

import java.util.Locale;
import java.util.Vector;

import w.a.d.i18n.LocalizedStrings;

public class CountryList {

  public static final String euCountries[] = {
    "AT", "BE", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "SK", "SI", "ES", "SE", "GB"
  };

  public static final String otherCountries[] = {
    "CH", "NO"
  };

  /**
   * The extra slot holds the "US" added by the static block, so 25 + 2 + 1 gives 28 entries.
   */
  public static final String allCountries[] = new String[euCountries.length + otherCountries.length + 1];

  static {
    int i = 0;
    for (int j=0; j<euCountries.length; j++) {
      allCountries[i++] = euCountries[j];
    }
    for (int j=0; j<otherCountries.length; j++) {
      allCountries[i++] = otherCountries[j];
    }
    allCountries[i++] = "US";
  }

  public static Vector loadCountries() {
    Vector vector = new Vector();

    String codes[] = Locale.getISOCountries();
    for (int i=0; i<codes.length; i++) {
      insertSorted(vector, new Locale("en", codes[i]));
    }

    return vector;
  }

  /**
   * Scans for the first element whose display name sorts after the new one. The new locale is
   * inserted there, or appended if none sorts after it, so equal names keep their arrival order.
   * String.compareTo compares char values, not locale collation.
   */
  private static void insertSorted(Vector set, Locale locale) {
    String name = locale.getDisplayCountry(LocalizedStrings.getInstance().getLocale());

    for (int i=0; i<set.size(); i++) {
      String current = ((Locale)set.elementAt(i)).getDisplayCountry(LocalizedStrings.getInstance().getLocale());

      if (name.compareTo(current) < 0) {
        set.insertElementAt(locale, i);
        return;
      }
    }

    set.addElement(locale);
  }
}
