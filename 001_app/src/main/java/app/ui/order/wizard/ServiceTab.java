package app.ui.order.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.ui.listen.DisplayItem;
import app.ui.listen.ItemListener2;
import app.ui.listen.ItemRegistry;
import app.ui.listen.UpdateListener;

/**
 * One tab of the service step: the services of one kind (the DisplayItem flag 1 prints, 2 photo
 * books, 4 posters, 8 gifts) as the ItemRegistry reports them. Choosing one goes to the service
 * step, which hands the choice to every tab, so a choice in another tab clears this one.
 */
public class ServiceTab extends JPanel implements UpdateListener, ItemListener2, ListSelectionListener {

  //
  // Members
  //

  private ServiceSelectPanel panel;
  private OrderWizard host;
  private int kind;

  private DefaultListModel items;
  private JList list;

  //
  // Constructors
  //

  public ServiceTab(ServiceSelectPanel panel, OrderWizard host, int kind) {
    this.panel = panel;
    this.host = host;
    this.kind = kind;
    buildUi();
    ItemRegistry.getInstance().addListener(this);
  }

  //
  // UI
  //

  private void buildUi() {
    setLayout(new BorderLayout());

    items = new DefaultListModel();
    list = new JList(items);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected, boolean focus) {
        DisplayItem item = (DisplayItem)value;
        super.getListCellRendererComponent(l, item.getSubtitle(), index, selected, focus);
        setIcon(item.getIcon());
        setToolTipText(item.getDescription());
        return this;
      }
    });
    list.addListSelectionListener(this);

    JScrollPane scroll = new JScrollPane(list);
    scroll.setPreferredSize(new Dimension(480, 240));
    add(scroll, BorderLayout.CENTER);
  }

  /**
   * A new country brings a new list, so the services shown so far go.
   */
  public void updateLocale(Locale locale) {
    items.clear();
  }

  public void handleItemChange(ItemChangeEvent e) {
    if (items.contains(e.getItem())) {
      if (list.getSelectedValue() != e.getItem()) {
        list.setSelectedValue(e.getItem(), true);
      }
    }
    else {
      list.clearSelection();
    }
  }

  //
  // Update listener (fetch thread)
  //

  public void onItemChanged(final DisplayItem item) {
    if ((item.getWeight() & kind) == 0) {
      return;
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        items.addElement(item);
        item.addItemListener(ServiceTab.this);
        // An order opened for a named service chooses it as soon as it is listed.
        if (item.getTitle() != null && item.getTitle().equals(host.getOrderName())) {
          list.setSelectedValue(item, true);
        }
      }
    });
  }

  public void onStart() {
  }

  public void onStop() {
  }

  //
  // Item listener: a service's logo has loaded
  //

  public void onItemAdded(DisplayItem source) {
    list.repaint();
  }

  public void onItemRemoved(DisplayItem source) {
    list.repaint();
  }

  //
  // List selection listener
  //

  public void valueChanged(ListSelectionEvent e) {
    DisplayItem item = (DisplayItem)list.getSelectedValue();
    if (item != null && e.getValueIsAdjusting() == false) {
      panel.onItemEvent(new ItemChangeEvent(item));
    }
  }
}
