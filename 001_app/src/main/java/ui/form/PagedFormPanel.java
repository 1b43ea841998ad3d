/*
 * Builds a paged form panel with a list of page titles and icons on the left, a CardLayout on the
 * right and a close button below. The CardLayout holds one FormPageView for each model page, keyed
 * by the page title. Selecting a list entry, either by the user or through selectPage, shows the
 * card named by that page's title. The list model stores each page as a two-element array of title
 * and icon, which PageCellRenderer unpacks. The close button forwards to the CloseListener.
 */
package ui.form;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.util.SwingUtils;

public class PagedFormPanel extends JPanel implements ActionListener,
    ListSelectionListener {
  
  private FormModel model;
  
  private CloseListener closeListener;
  
  private JList pageList;
  
  private JPanel cardPanel;
  
  private CardLayout cardLayout;
  
  private JButton closeButton;
  
  // ____________________
  // ____________________
  
  public PagedFormPanel(FormModel model, CloseListener closeListener) {
    this.model = model;
    this.closeListener = closeListener;
    
    init();
  }
  
  private void init() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    
    // __________ Top section = the page list and contents.
    
    JPanel rowPanel = new JPanel();
    rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
    
    // ** Page list.
    
    DefaultListModel listModel = new DefaultListModel();
    pageList = new JList(listModel);
    pageList.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    pageList.setCellRenderer(new PageCellRenderer());
    // Setting the visible row count to the page count lets the list normally show every page
    // without scrolling.
    pageList.setVisibleRowCount(model.getPageCount());
    rowPanel.add(new JScrollPane(pageList,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
    
    rowPanel.add(Box.createHorizontalStrut(10));
    
    // ** Content view.
    
    cardPanel = new JPanel();
    cardPanel.setLayout(cardLayout = new CardLayout());
    
    for (int n = 0; n < model.getPageCount(); ++n) {
      FormPage page = model.getPage(n);
      
      Object[] values = new Object[2]; // Title and icon.
      values[0] = page.getTitle();
      values[1] = page.getIcon();
      
      listModel.addElement(values);
      // Cards are found by title, so page titles must be distinct. Otherwise two list entries lead
      // to the same card.
      cardPanel.add(new FormPageView(page), page.getTitle());
    }
    
    pageList.setSelectedIndex(0);
    pageList.addListSelectionListener(this);
    cardLayout.show(cardPanel, model.getPage(0).getTitle());
    rowPanel.add(cardPanel);
    
    add(rowPanel);
    
    // __________ Common buttons in the bottom.
    
    add(Box.createVerticalStrut(10));
    
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    
    // ** Fill.
    
    buttonPanel.add(Box.createHorizontalGlue());
    
    // ** Close button.
    
    closeButton = SwingUtils.createButton(model.getCloseText(),
        model.getCloseIcon());
    closeButton.setActionCommand("close");
    closeButton.addActionListener(this);
    buttonPanel.add(closeButton);
    
    add(buttonPanel);
  }
  
  public void actionPerformed(ActionEvent event) {
    String command = event.getActionCommand();
    
    // Only the close button registers this listener, so any action here is treated as a close
    // request.
    closeListener.onClose();
  }
  
  public void valueChanged(ListSelectionEvent event) {
    // A cleared selection reports -1, and returning here leaves the current card showing.
    if (pageList.getSelectedIndex() < 0) {
      return;
    }
    cardLayout.show(cardPanel, model.getPage(pageList.getSelectedIndex())
        .getTitle());
  }
  
  // ____________________
  // ____________________
  
  public void selectPage(int index) {
    // Going through the list selection lets valueChanged switch the card. JList ignores an index
    // at or past the page count.
    pageList.setSelectedIndex(index);
  }
  
  // ____________________
  // ____________________
  
  class PageCellRenderer extends DefaultListCellRenderer implements
      ListCellRenderer<Object> {
    
    public PageCellRenderer() {
      super();
      setOpaque(true);
    }
    
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
      // Calling super first applies the list's selection colours and font. The text it derives
      // from the array is replaced below.
      super.getListCellRendererComponent(list, value, index, isSelected,
          cellHasFocus);
      
      // Each value is the title and icon array added to the list model in init.
      Object[] values = (Object[]) value;
      
      setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      // These settings place the icon above the title and centre both in the cell.
      setVerticalTextPosition(SwingConstants.BOTTOM);
      setHorizontalTextPosition(SwingConstants.CENTER);
      setHorizontalAlignment(SwingConstants.CENTER);
      
      setText((String) values[0]);
      setIcon((Icon) values[1]);
      
      return this;
    }
  }
}
