/*
 * Supplies the pages and the close button text and icon for PagedFormPanel.
 */
package ui.form;

import javax.swing.Icon;

public interface FormModel {
  
  public int getPageCount();
  
  public FormPage getPage(int page);
  
  public String getCloseText();
  
  public Icon getCloseIcon();
}
