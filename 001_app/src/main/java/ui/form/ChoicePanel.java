/*
 * Builds a labelled drop-down for forms, with a label stacked above a combo box that is filled
 * from the given options. The panel listens to the combo box's action events and passes the
 * current index to a ChoiceListener. Both user picks and setSelectedIndex calls that change the
 * index reach the listener.
 */
package ui.form;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChoicePanel extends JPanel implements FormItem, ActionListener {
  
  private String labelText;
  
  private Object[] options;
  
  private int initialIndex;
  
  private ChoiceListener listener;
  
  private JLabel label;
  
  private JComboBox comboBox;
  
  // ____________________
  // ____________________
  
  public ChoicePanel(String labelText, Object[] options, int initialIndex,
      ChoiceListener listener) {
    this.labelText = labelText;
    this.options = options;
    this.initialIndex = initialIndex;
    this.listener = listener;
    
    initUi();
  }
  
  private void initUi() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    label = new JLabel(labelText);
    label.setAlignmentX(LEFT_ALIGNMENT);
    add(label);
    
    comboBox = new JComboBox(options);
    comboBox.setAlignmentX(LEFT_ALIGNMENT);
    // This runs before the listener is added, so the starting index is not reported; an index
    // outside the options makes JComboBox throw.
    comboBox.setSelectedIndex(initialIndex);
    comboBox.addActionListener(this);
    
    // Capping the maximum height at the minimum height keeps BoxLayout from stretching the box
    // vertically.
    comboBox.setMaximumSize(new Dimension(comboBox.getMaximumSize().width,
        comboBox.getMinimumSize().height));
    
    add(comboBox);
    
    setAlignmentX(LEFT_ALIGNMENT);
  }
  
  public JComponent getComponent() {
    return this;
  }
  
  public int getSelectedIndex() {
    return comboBox.getSelectedIndex();
  }
  
  public void setSelectedIndex(int index) {
    // JComboBox fires an action event even for an unchanged selection, so this check avoids
    // notifying the listener with the same index.
    if (index != comboBox.getSelectedIndex()) {
      comboBox.setSelectedIndex(index);
    }
  }
  
  public void actionPerformed(ActionEvent event) {
    listener.onSelectionChanged(this, comboBox.getSelectedIndex());
  }
}
