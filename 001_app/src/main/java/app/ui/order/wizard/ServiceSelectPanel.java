/*
 * Wizard step that lists services in four tabs, each a ServiceTab given a distinct value of 1, 2,
 * 4 or 8. It registers with ItemRegistry when built, so item updates arrive here for as long as
 * the registry keeps it. A country change in updateLocale passes the locale to every tab and to
 * the registry, and shows a searching text until onItemChanged or onStop replaces it. Tab
 * selections arrive through onItemEvent, which stores the item in the host and passes the event on
 * to every tab.
 */
package app.ui.order.wizard;

import java.awt.Component;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import app.desktop.VersionProperties;
import app.swing.WrappedTextLabel;
import app.ui.listen.DisplayItem;
import app.ui.listen.ItemRegistry;
import app.ui.listen.UpdateListener;
import w.a.d.i18n.LocalizedStrings;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;

public class ServiceSelectPanel extends JPanel implements WizardStep, UpdateListener {

  //
  // Members
  //

  private OrderWizard host;
  /**
   * Null until the first updateLocale; until then getCountry2 falls back to the JVM default
   * country.
   */
  private Locale locale = null;
  private WrappedTextLabel infoText;
  private JTabbedPane tabs;
  private ServiceTab panels[];

  //
  // Constructors
  //

  public ServiceSelectPanel(OrderWizard host) {
    this.host = host;
    buildUi();
    ItemRegistry.getInstance().addListener(this);
  }

  public void refreshLocale() {
    // Pairs the UI language with the JVM default country, not with the country chosen in
    // CountryPanel.
    updateLocale(new Locale(LocalizedStrings.getInstance().getLocale().getLanguage(), Locale.getDefault().getCountry()));
  }

  //
  // UI
  //

  private void buildUi() {
    setBorder(BorderFactory.createTitledBorder(getTitle()));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    infoText = new WrappedTextLabel(LocalizedStrings.getInstance().getString("wizard_order.select_service_text"), 512);
    infoText.setAlignmentX(Component.LEFT_ALIGNMENT);
    add(infoText);

    add(Box.createVerticalStrut(10));

    add(buildTabs());
  }

  private JComponent buildTabs() {
    tabs = new JTabbedPane();

    panels = new ServiceTab[4];
    tabs.add(panels[0] = new ServiceTab(this, host, 1), LocalizedStrings.getInstance().getString("wizard_order.prints"));
    tabs.add(panels[1] = new ServiceTab(this, host, 2), LocalizedStrings.getInstance().getString("wizard_order.photo_books"));
    tabs.add(panels[2] = new ServiceTab(this, host, 4), LocalizedStrings.getInstance().getString("wizard_order.posters"));
    tabs.add(panels[3] = new ServiceTab(this, host, 8), LocalizedStrings.getInstance().getString("wizard_order.gifts"));
    tabs.setAlignmentX(Component.LEFT_ALIGNMENT);

    return tabs;
  }

  //
  // Wizard step
  //

  @Override
  public String getTitle() {
    return LocalizedStrings.getInstance().getString("wizard_order.select_service_steptitle");
  }

  @Override
  public JPanel getPanel() {
    return this;
  }

  public String getCountry2() {
    if (locale == null) {
      return Locale.getDefault().getCountry();
    }
    else {
      return locale.getCountry();
    }
  }

  @Override
  public void setActive(boolean active, WizardPanel wizard) {
    if (active) {
      // Next is enabled only once the host holds a selected item.
      wizard.setNextEnabled(host.getSelectedItem() != null);
    }
  }

  public void updateLocale(Locale locale) {
    // Runs only on the first call or when the country code changes. A language-only change, such
    // as de_AT followed by en_AT, is ignored.
    if (this.locale == null
        || locale.getCountry().equals(this.locale.getCountry()) == false) {
      this.locale = locale;

      // Update content

      panels[0].updateLocale(locale);
      panels[1].updateLocale(locale);
      panels[2].updateLocale(locale);
      panels[3].updateLocale(locale);

      infoText.setText(LocalizedStrings.getInstance().getString("wizard_order.select_service_searching1"));

      WrappedTextLabel searchText = new WrappedTextLabel(LocalizedStrings.getInstance().getString("wizard_order.select_service_searching2"), 400);
      searchText.setAlignmentX(Component.LEFT_ALIGNMENT);

      // Update items
      ItemRegistry.getInstance().setLocale(locale);
    }
  }

  @Override
  public void onItemChanged(DisplayItem i) {
    showDefaultText(i);
    // Selects the item on its own when the skin property and the item's subtitle both equal the
    // fixed values here.
    if ("examplepartner".equals(VersionProperties.getInstance().getProperty("skin", "")) && "Examplepartner".equals(i.getSubtitle())) {
      host.setSelectedItem(i);
    }
  }

  public void showDefaultText(DisplayItem i) {
    infoText.setText(LocalizedStrings.getInstance().getString("wizard_order.select_service_text"));
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
    // Replaces the searching text with an error text when the registry stops.
    infoText.setText(LocalizedStrings.getInstance().getString("bradaro.error"));
  }

  public void onReset() {
  }

  public void onItemEvent(ItemChangeEvent e) {
    host.setSelectedItem(e.getItem());

    // If the wizard is already showing the host's last step, Next is turned on again now that an
    // item is chosen.
    if (host.getWizard().getCurrentStep() == host.getLastStep()) {
      host.getWizard().setNextEnabled(true);
    }

    // Inform tabs

    for (int i=0; i<panels.length; i++) {
      // Each tab receives every event, including ones from other tabs, so each can update its own
      // selection display.
      panels[i].handleItemChange(e);
    }
  }

  public String getReturnUrl() {
    return host.getReturnUrl();
  }
}
