/*
 * Describes one form page: its list title and icon, show and hide callbacks, and an enumeration
 * whose elements must be FormGroups.
 */
package ui.form;

import java.util.Enumeration;

import javax.swing.Icon;

public interface FormPage {
  
  public String getTitle();
  
  public Icon getIcon();
  
  // ____________________
  // ____________________
  
  public void onShown();
  
  public void onHidden();
  
  // ____________________
  // ____________________
  
  public Enumeration getGroups();
  
}
