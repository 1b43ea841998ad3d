/*
 * Renders one FormPage as a vertical stack of titled, bordered panels, one for each FormGroup.
 * Each panel lists its group's item components with 10-pixel gaps, and glue at the bottom pushes
 * the content upward. Ancestor added and removed events are mapped to the page's onShown and
 * onHidden.
 */
package ui.form;

import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class FormPageView extends JPanel implements AncestorListener {
  
  private FormPage page;
  
  public FormPageView(FormPage page) {
    this.page = page;
    
    buildGroups();
    
    addAncestorListener(this);
  }
  
  private void buildGroups() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    Enumeration groupElement = page.getGroups();
    
    while (groupElement.hasMoreElements()) {
      // Every element returned by getGroups must be a FormGroup, or this cast throws
      // ClassCastException.
      FormGroup group = (FormGroup) groupElement.nextElement();
      
      JPanel contentPanel = new JPanel();
      contentPanel.setBorder(BorderFactory.createTitledBorder(group.getTitle()));
      contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
      contentPanel.setAlignmentX(LEFT_ALIGNMENT);
      
      Enumeration formElement = group.getItems();
      while (formElement.hasMoreElements()) {
        contentPanel.add(((FormItem) formElement.nextElement()).getComponent());
        contentPanel.add(Box.createVerticalStrut(10));
      }
      
      add(contentPanel);
    }
    
    add(javax.swing.Box.createVerticalGlue());
  }
  
  /**
   * Ancestor events also fire when the view or one of its ancestors becomes visible or hidden, so
   * switching cards calls these hooks.
   */
  public void ancestorAdded(AncestorEvent event) {
    page.onShown();
  }
  
  public void ancestorMoved(AncestorEvent event) {}
  
  public void ancestorRemoved(AncestorEvent event) {
    page.onHidden();
  }
}
