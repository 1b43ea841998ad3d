/*
 * Transparent form panel that stacks six labeled text fields and a country combo box vertically,
 * taking every caption and the country list from a LocaleFormModel. Each field is given this panel
 * as its TextChangeListener, and the panel forwards every change to the optional
 * LocaleChangeListener along with itself, so the listener can read the getters or call isComplete.
 * The combo holds Locale objects, shows each one's country name in the default locale, and
 * exchanges plain country codes through selectCountry and getSelectedCountry. buildLayout runs in
 * the constructor after model is assigned, because it reads the captions from it.
 */
package app.ui.locale;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import app.swing.LabeledTextField;
import app.swing.TextChangeListener;

public class LocaleEditorPanel extends JPanel implements TextChangeListener {
  
  private LocaleFormModel model;
  /**
   * May be null, in which case text changes notify no one.
   */
  private LocaleChangeListener listener;
  
  private LabeledTextField firstField;
  private LabeledTextField secondField;
  private LabeledTextField thirdField;
  private LabeledTextField fourthField;
  private LabeledTextField fifthField;
  private LabeledTextField sixthField;
  private JLabel comboLabel;
  private JComboBox countryCombo;
  
  public LocaleEditorPanel (LocaleFormModel model, LocaleChangeListener listener) {
    super ();
    this.model = model;
    this.listener = listener;
    setOpaque (false);
    buildLayout ();
  }
  
  private void buildLayout () {
    setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
    
    JPanel panel;
    
    // first and second
    panel = new JPanel ();
    panel.setOpaque (false);
    panel.setLayout (new BoxLayout (panel, BoxLayout.X_AXIS));
    // Every child of this Y_AXIS box is given X alignment 0 so the rows line up flush left;
    // BoxLayout offsets children whose alignments differ.
    panel.setAlignmentX (0);
    // The panel is passed in as the field's TextChangeListener; all fields start empty.
    firstField = new LabeledTextField (model.getFirstLabel (), "", this);
    panel.add (firstField);
    // Fixed 10-pixel gap between the paired fields.
    panel.add (Box.createHorizontalStrut (10));
    secondField = new LabeledTextField (model.getSecondLabel (), "", this);
    panel.add (secondField);
    add (panel);
    
    // third
    thirdField = new LabeledTextField (model.getThirdLabel (), "", this);
    add (thirdField);
    
    // fourth
    fourthField = new LabeledTextField (model.getFourthLabel (), "", this);
    add (fourthField);

    // fifth and sixth
    panel = new JPanel ();
    panel.setOpaque (false);
    panel.setLayout (new BoxLayout (panel, BoxLayout.X_AXIS));
    panel.setAlignmentX (0);
    fifthField = new LabeledTextField (model.getFifthLabel (), "", this);
    panel.add (fifthField);
    panel.add (Box.createHorizontalStrut (10));
    sixthField = new LabeledTextField (model.getSixthLabel (), "", this);
    panel.add (sixthField);
    add (panel);
    
    // country
    panel = new JPanel ();
    panel.setOpaque (false);
    panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));
    panel.setAlignmentX (0);
    comboLabel = new JLabel (model.getComboLabel ());
    comboLabel.setAlignmentX (0);
    panel.add (comboLabel);
    // The model's Vector must hold Locale objects, because selectCountry, getSelectedCountry and
    // the renderer all cast items to Locale.
    countryCombo = new JComboBox (model.getCountries ()) {
      // Capping the maximum size at the preferred size stops BoxLayout from stretching the combo
      // across the whole panel width.
      public Dimension getMaximumSize () {
        return super.getPreferredSize ();
      };
    };
    countryCombo.setAlignmentX (0);
    countryCombo.setRenderer (new CountryCellRenderer ());
    panel.add (countryCombo);
    add (panel);
  }
  
  public void onTextChanged (LabeledTextField field) {
    // trigger listener
    if (listener != null)
      listener.onLocaleChanged (this);
  }
  
  /**
   * The fourth field is optional and is never checked; a field that holds only spaces counts as
   * filled because only length zero fails.
   */
  public boolean isComplete () {
    if (firstField.getText ().length () == 0)
      return false;
    if (secondField.getText ().length () == 0)
      return false;
    if (thirdField.getText ().length () == 0)
      return false;
    if (fifthField.getText ().length () == 0)
      return false;
    if (sixthField.getText ().length () == 0)
      return false;
    return true;
  }
  
  public void setFirstValue (String value) {
    firstField.setText (value);
  }
  
  public void setSecondValue (String value) {
    secondField.setText (value);
  }
  
  /**
   * Linear scan comparing each Locale's country code exactly, e.g. "FR"; the first match is
   * selected, and when nothing matches the current selection stays unchanged.
   */
  public void selectCountry (String country) {
    for (int i = 0; i < countryCombo.getItemCount (); i++) {
      Locale loc = (Locale)countryCombo.getItemAt (i);
      if (loc.getCountry ().equals (country)) {
        countryCombo.setSelectedIndex (i);
        return;
      }
    }
  }
  
  public String getFirstValue () {
    return firstField.getText ();
  }
  
  public String getSecondValue () {
    return secondField.getText ();
  }
  
  public String getThirdValue () {
    return thirdField.getText ();
  }
  
  public String getFourthValue () {
    return fourthField.getText ();
  }
  
  public String getFifthValue () {
    return fifthField.getText ();
  }
  
  public String getSixthValue () {
    return sixthField.getText ();
  }
  
  /**
   * Returns the country code of the selected Locale, e.g. "DE", not its display name.
   */
  public String getSelectedCountry () {
    return ((Locale)countryCombo.getSelectedItem ()).getCountry ();
  }
  
  
  class CountryCellRenderer extends JLabel implements ListCellRenderer {
    
    public CountryCellRenderer () {
      super ();
      // A JLabel is non-opaque by default, so without this the selection background colours would
      // not be painted.
      setOpaque (true);
    }

    public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      if (isSelected) {
        setBackground (list.getSelectionBackground ());
        setForeground (list.getSelectionForeground ());
      }
      else {
        setBackground (list.getBackground ());
        setForeground (list.getForeground ());
      }
      // The text is the country's display name in the default locale, e.g. the Locale for "DE"
      // shows "Germany" under an English default.
      setText (((Locale)value).getDisplayCountry (Locale.getDefault ()));
      return this;
    }
  }
  
}
