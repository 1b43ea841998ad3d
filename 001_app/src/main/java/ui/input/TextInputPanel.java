/*
 * A panel type that declares a text field and two button fields and has no methods.
 */
package ui.input;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextInputPanel extends JPanel {
  
  private JTextField textField;
  
  private JButton okButton;
  
  private JButton cancelButton;
}
