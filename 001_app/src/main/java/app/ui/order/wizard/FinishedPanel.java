/*
 * Final wizard step that only shows a fixed localized message in a wrapped label 512 wide. Its
 * setActive does nothing, so the wizard buttons keep whatever state the previous step left them
 * in.
 */
package app.ui.order.wizard;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import app.swing.WrappedTextLabel;
import w.a.d.i18n.LocalizedStrings;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;

public class FinishedPanel extends JPanel implements WizardStep {

  //
  // Constructors
  //

  public FinishedPanel() {
    // getTitle only reads a localized string, so it is fine to call here before buildUi.
    setBorder(BorderFactory.createTitledBorder(getTitle()));
    buildUi();
  }

  //
  // Wizard step
  //

  @Override
  public String getTitle() {
    return LocalizedStrings.getInstance().getString("wizard_order.finished_steptitle");
  }

  @Override
  public JPanel getPanel() {
    return this;
  }

  @Override
  public void setActive(boolean active, WizardPanel wizard) {
  }

  //
  // UI
  //

  private void buildUi() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    WrappedTextLabel textPanel = new WrappedTextLabel(LocalizedStrings.getInstance().getString("wizard_order.finished_text1"), 512);
    textPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    add(textPanel);
  }
}
