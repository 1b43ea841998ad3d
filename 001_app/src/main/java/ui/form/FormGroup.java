/*
 * Holds a titled, ordered list of form items, which FormPageView reads in insertion order to build
 * one bordered section.
 */
package ui.form;

import java.util.Enumeration;
import java.util.Vector;

public class FormGroup {
  
  private String title;
  
  private Vector items;
  
  // ____________________
  // ____________________
  
  public FormGroup(String title) {
    this.title = title;
    
    items = new Vector();
  }
  
  // ____________________
  // ____________________
  
  public String getTitle() {
    return title;
  }
  
  public void addItem(FormItem item) {
    items.addElement(item);
  }
  
  protected Enumeration getItems() {
    return items.elements();
  }
}
