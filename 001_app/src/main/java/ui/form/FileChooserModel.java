package ui.form;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** Model for the file chooser. */
public interface FileChooserModel {
  
  /**
   * Text of the title label above the path in FileSelectorRow.
   */
  public String getLabelText();
  
  public String getDialogTitle();
  
  /** Path text shown at the top of the chooser dialog. */
  public String getPathText();
  
  /** The label of the button causing the file dialog. */
  public String getChangeText();
  
  public Icon getChangeIcon();
  
  /** The label of the OK button. */
  public String getOkText();
  
  /** The label of the cancel button. */
  public String getCancelText();
  
  /**
   * Icons shown with the OK and cancel labels on the chooser dialog's buttons.
   */
  public Icon getOkIcon();
  
  public Icon getCancelIcon();
  
  /** Panel with input options to be displayed below the file browser. */
  public JPanel getAccessoryPanel();
  
  /** Parent dialog of this file chooser. */
  public JDialog getParentDialog();
}
