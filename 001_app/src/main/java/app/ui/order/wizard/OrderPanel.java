/*
 * Wizard step that places the order for the service the host wizard holds as its selected item. On
 * entry it puts the service's subtitle into the text and button label, and disables both Next and
 * Previous, so the order button is the only way on. Pressing the button disables ordering in the
 * host, removes the button, enables Next and then runs the path chosen by the item's order value.
 * Last, it sends an order notification on its own thread.
 */
package app.ui.order.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import app.browser.BrowserLauncher;
import app.desktop.Kernel2;
import app.swing.WrappedTextLabel;
import app.web.api.OrderNotification;
import w.a.d.desktop.DesktopOpener;
import w.a.d.i18n.LocalizedStrings;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;

public class OrderPanel extends JPanel implements WizardStep, ActionListener {

  //
  // Members
  //

  private OrderWizard host;

  WrappedTextLabel textPanel;

  private JButton orderButton;
  private JPanel buttonRow;

  //
  // Constructors
  //

  public OrderPanel(OrderWizard host) {
    this.host = host;
    buildUi();
  }

  //
  // UI
  //

  private void buildUi() {
    setBorder(BorderFactory.createTitledBorder(getTitle()));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // Starts empty; setActive fills it each time the step is entered.
    textPanel = new WrappedTextLabel("", 384);
    textPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    add(textPanel);

    add(Box.createVerticalStrut(10));

    // Button row

    buttonRow = new JPanel() {
      public Dimension getMaximumSize() {
        Dimension maxSize = super.getMaximumSize();
        Dimension prefSize = getPreferredSize();
        return new Dimension(maxSize.width, prefSize.height);
      }
    };
    buttonRow.setAlignmentX(Component.LEFT_ALIGNMENT);
    buttonRow.setLayout(new BoxLayout(buttonRow, BoxLayout.X_AXIS));
    add(buttonRow);

    orderButton = new JButton();
    orderButton.addActionListener(this);
    orderButton.setActionCommand("order");
    buttonRow.add(Box.createHorizontalStrut(24));
    buttonRow.add(orderButton);
    buttonRow.add(Box.createHorizontalGlue());

    // Glue

    add(Box.createVerticalGlue());
  }

  //
  // Wizard step
  //

  @Override
  public String getTitle() {
    return LocalizedStrings.getInstance().getString("wizard_order.onsite_steptitle");
  }

  @Override
  public JPanel getPanel() {
    return this;
  }

  @Override
  public void setActive(boolean active, WizardPanel wizard) {
    if (active) {
      // Texts are filled only when a service is selected. The subtitle is inserted as literal
      // text.
      if (host.getSelectedItem() != null) {
        textPanel.setText(LocalizedStrings.getInstance().getString("wizard_order.onsite_text1").replace("%SERVICE_NAME%", host.getSelectedItem().getSubtitle()));
        orderButton.setText(LocalizedStrings.getInstance().getString("wizard_order.onsite_button").replace("%SERVICE_NAME%", host.getSelectedItem().getSubtitle()));
      }
      // Both buttons stay off until the order is placed; actionPerformed enables Next again but
      // keeps Previous off.
      wizard.setNextEnabled(false);
      wizard.setPreviousEnabled(false);
    }
  }

  //
  // Action listener
  //

  @Override
  public void actionPerformed(ActionEvent e) {
    // Held in a final local so the anonymous threads below can capture it.
    final OrderWizard dialog = host;
    dialog.disableOrder();
    textPanel.setText(LocalizedStrings.getInstance().getString("wizard_order.onsite_text2"));
    // Removing the button row rules out a second press. revalidate and repaint are needed because
    // the container changed after layout.
    remove(buttonRow);
    dialog.getWizard().setNextEnabled(true);
    dialog.getWizard().setPreviousEnabled(false);
    revalidate();
    repaint();

    // For value 1, the upload runs on a new thread so its HTTP work does not block the Swing event
    // thread. For value 2, the item's group is opened in the browser, plus the chosen file, if
    // any, in its default desktop program. Any other value adds nothing before the notification.
    switch (dialog.getSelectedItem().getOrder()) {
      case 1: {
        new Thread() {
          @Override
          public void run() {
            new PhotoUploadTask(dialog.getSelectedItem(), dialog.getItemList()).run();
          }
        }.start();
        break;
      }

      case 2:
        BrowserLauncher.open(dialog.getSelectedItem().getGroup());
        File file = dialog.getChosenFile();
        if (file != null) {
          DesktopOpener.open(file);
        }
        break;

      default:
        break;
    }

    // The thread reads the selected item and item list when it runs, not at the click. The long
    // byte total is narrowed to int by the cast, so values above Integer.MAX_VALUE wrap.
    new Thread("Order notification") {
      @Override
      public void run() {
        new OrderNotification(
            dialog.getSelectedItem().getTitle(),
            dialog.getSelectedItem().getSubtitle(),
            "",
            dialog.getItemList().countEntries(),
            (int)dialog.getItemList().totalBytes(),
            app.download.SyncRegistry.getInstance().getScheduler(Kernel2.getInstance().getCurrentProfile()).getToken()).send();
      }
    }.start();
  }
}
