/*
 * Wizard step where the user picks a country from a combo box of every known country. While
 * building, it preselects the country saved in the current profile's settings, or otherwise the
 * JVM default locale's country. Leaving the step (setActive(false)) builds a locale from the UI
 * language and the chosen country. It passes that locale to the host wizard and stores the country
 * code back in the profile under PRINTSERVICE_COUNTRY, so the next run starts with it preselected.
 */
package app.ui.order.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import app.desktop.Kernel2;
import app.swing.WrappedTextLabel;
import print.service.api.ServiceRegistry;
import w.a.d.i18n.LocalizedStrings;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;

public class CountryPanel extends JPanel implements WizardStep, ItemListener {

  //
  // Members
  //

  private OrderWizard host;

  private JComboBox countryBox;

  //
  // Constructors
  //

  public CountryPanel(OrderWizard host) {
    this.host = host;
    buildUi();
  }

  //
  // UI
  //

  private void buildUi() {
    setBorder(BorderFactory.createTitledBorder(getTitle()));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    WrappedTextLabel textPanel = new WrappedTextLabel(LocalizedStrings.getInstance().getString("wizard_order.country_text1"), 384);
    textPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    add(textPanel);

    add(Box.createVerticalStrut(10));

    // Row

    JPanel row = new JPanel() {
      // Keeps the row at its preferred height so the vertical BoxLayout does not stretch it, while
      // still letting it take the full width.
      public Dimension getMaximumSize() {
        Dimension maxSize = super.getMaximumSize();
        Dimension prefSize = getPreferredSize();
        return new Dimension(maxSize.width, prefSize.height);
      }
    };
    row.setAlignmentX(Component.LEFT_ALIGNMENT);
    row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
    add(row);

    Vector countries = loadCountries();
    countryBox = new JComboBox(countries) {
      // Capping the combo at its preferred size leaves the spare row width to the horizontal glue
      // added after it.
      public Dimension getMaximumSize() {
        return getPreferredSize();
      }
    };
    countryBox.setRenderer(new CountryCellRenderer());

    countryBox.addItemListener(this);

    String country = Locale.getDefault().getCountry();
    ServiceRegistry artifact = Kernel2.getInstance().getCurrentProfile();
    if (artifact != null) {
      // An empty default means nothing was saved, and the JVM default country stays in place.
      String lastCountry = artifact.getSettings().getString("PRINTSERVICE_COUNTRY", "");
      if (lastCountry.length() > 0) {
        country = lastCountry;
      }
    }

    // If no code matches, the combo keeps the first entry, which a JComboBox built from a
    // non-empty Vector selects by default.
    for (int i=0; i<countries.size(); i++) {
      if (((Locale)countries.elementAt(i)).getCountry().equals(country)) {
        countryBox.setSelectedIndex(i);
      }
    }

    row.add(Box.createHorizontalStrut(24));
    row.add(countryBox);
    row.add(Box.createHorizontalGlue());

    // Glue

    add(Box.createVerticalGlue());
  }

  private Vector loadCountries() {
    return CountryList.loadCountries();
  }

  //
  // Wizard step
  //

  @Override
  public String getTitle() {
    return LocalizedStrings.getInstance().getString("wizard_order.country_steptitle");
  }

  @Override
  public JPanel getPanel() {
    return this;
  }

  @Override
  public void setActive(boolean active, WizardPanel wizard) {
    if (active == false) {
      // Takes the language from the UI and only the country from the selection. For example, UI
      // language "de" with "AT" selected gives de_AT.
      Locale countryLocale = new Locale(LocalizedStrings.getInstance().getLocale().getLanguage(), ((Locale)countryBox.getSelectedItem()).getCountry());
      host.setCountryLocale(countryLocale);
      ServiceRegistry artifact = Kernel2.getInstance().getCurrentProfile();
      if (artifact != null) {
        artifact.getSettings().setString("PRINTSERVICE_COUNTRY", countryLocale.getCountry());
      }
    }
    else {
      // On entry Next is enabled without any check, since the combo always shows some country once
      // the list is non-empty.
      wizard.setNextEnabled(true);
    }
  }

  //
  // Item listener
  //

  @Override
  public void itemStateChanged(ItemEvent e) {
  }

  //
  // Country cell renderer
  //

  class CountryCellRenderer extends JLabel implements ListCellRenderer {

    public CountryCellRenderer() {
      // JLabel is transparent by default, so it must be opaque for the backgrounds set below to be
      // painted.
      setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      // Uses the same UI-language display name that CountryList sorts by, so the shown order reads
      // alphabetically.
      setText(((Locale)value).getDisplayCountry(LocalizedStrings.getInstance().getLocale()));
      return this;
    }
  }
}
