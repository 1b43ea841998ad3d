package app.ui.order.wizard;

import java.io.File;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

import app.model.index.IndexedCache;
import app.ui.AppController;
import app.ui.IconCache;
import app.ui.listen.DisplayItem;
import app.util.SwingUtils;
import print.service.api.Order;
import print.service.api.Product;
import w.a.d.i18n.LocalizedStrings;
import w.a.g.wizard.WizardController;
import w.a.g.wizard.WizardModel;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;

/**
 * The order wizard: the country, then a print service of that country, then the order at that
 * service, then done. It holds the photos to order and the chosen service for its steps.
 */
public class OrderWizard extends JDialog implements WizardModel, WizardController {

  //
  // Members
  //

  private AppController host;

  private IndexedCache itemList = new IndexedCache();
  private DisplayItem selectedItem;
  private String orderName;

  private WizardStep steps[];
  private WizardStep finalStep;
  private ServiceSelectPanel servicePanel;
  private WizardPanel wizard;

  //
  // Constructors
  //

  public OrderWizard(AppController host, boolean edit) {
    super(host.getFrame());
    this.host = host;
    setTitle(LocalizedStrings.getInstance().getString("toolbar.button_order_tooltip"));

    // The country step hands its choice to the service step, so both exist before the wizard
    // panel shows the first step.
    steps = new WizardStep[3];
    steps[0] = new CountryPanel(this);
    steps[1] = servicePanel = new ServiceSelectPanel(this);
    steps[2] = new OrderPanel(this);
    finalStep = new FinishedPanel();

    wizard = new WizardPanel(this, this);
    getContentPane().add(wizard);

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setResizable(false);
  }

  //
  // Api
  //

  public void showWizard(boolean visible) {
    pack();
    SwingUtils.centerWindowOn(this, host.getFrame());
    setVisible(visible);
  }

  /**
   * Orders the album: its photos join the list.
   */
  public void setProduct(Product album) {
    for (Enumeration e = album.getPhotos(); e.hasMoreElements();) {
      itemList.add((Order)e.nextElement());
    }
  }

  /**
   * The id of the service to choose as soon as it is listed.
   */
  public void setOrderName(String name) {
    orderName = name;
  }

  public String getOrderName() {
    return orderName;
  }

  public IndexedCache getItemList() {
    return itemList;
  }

  public DisplayItem getSelectedItem() {
    return selectedItem;
  }

  public void setSelectedItem(DisplayItem item) {
    selectedItem = item;
  }

  public void setCountryLocale(Locale locale) {
    servicePanel.updateLocale(locale);
  }

  public WizardPanel getWizard() {
    return wizard;
  }

  /**
   * The step where the service is chosen: a choice there allows Next.
   */
  public int getLastStep() {
    return 1;
  }

  /**
   * The page the order goes on at: the chosen service's order URL.
   */
  public String getReturnUrl() {
    return selectedItem == null ? null : selectedItem.getGroup();
  }

  /**
   * Once the order has gone to the service, it can't be cancelled here.
   */
  public void disableOrder() {
    wizard.setCancelEnabled(false);
  }

  /**
   * This wizard lets no file be chosen; the photos go to a service that opens its own page
   * through that page.
   */
  public File getChosenFile() {
    return null;
  }

  //
  // Wizard model
  //

  public int getStepCount() {
    return steps.length;
  }

  public WizardStep getStep(int step) {
    return steps[step];
  }

  public WizardStep getFinalStep() {
    return finalStep;
  }

  public Icon getPendingIcon() {
    return IconCache.getInstance().getNumberedIcon("stepfuture", 16);
  }

  public Icon getCurrentIcon() {
    return IconCache.getInstance().getNumberedIcon("stepcurrent", 16);
  }

  public Icon getDoneIcon() {
    return IconCache.getInstance().getNumberedIcon("stepdone", 16);
  }

  public String getCancelText() {
    return LocalizedStrings.getInstance().getString("bradaro.cancel");
  }

  public String getNextText() {
    return LocalizedStrings.getInstance().getString("bradaro.next");
  }

  public String getPreviousText() {
    return LocalizedStrings.getInstance().getString("bradaro.previous");
  }

  public String getFinishText() {
    return LocalizedStrings.getInstance().getString("bradaro.finish");
  }

  public Icon getCancelIcon() {
    return IconCache.getInstance().getNumberedIcon("cancel", 24);
  }

  public Icon getNextIcon() {
    return IconCache.getInstance().getNumberedIcon("nextstep", 24);
  }

  public Icon getPreviousIcon() {
    return IconCache.getInstance().getNumberedIcon("previousstep", 24);
  }

  public Icon getFinishIcon() {
    return IconCache.getInstance().getNumberedIcon("stepdone", 24);
  }

  //
  // Wizard controller
  //

  public void onCancel() {
    dispose();
  }

  public void onFinish() {
    dispose();
  }

  public boolean canAdvance() {
    return false;
  }

  public boolean canGoBack() {
    return false;
  }
}
