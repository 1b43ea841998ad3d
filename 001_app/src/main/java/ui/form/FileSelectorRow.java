/*
 * Shows a titled form row with the current file's absolute path and a change button next to it.
 * Each button press creates a new FileChooserDialog, keeps it in the dialog field and shows it.
 * Because that dialog is modal, the handler returns only after it closes. While it is open, the
 * listener receives selection changes and can call setOkEnabled here. Accepting the dialog calls
 * setFile, which updates the label and reports onFileChanged.
 */
package ui.form;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.swing.UiFonts;
import app.util.SwingUtils;

/** Form row showing a file path and a button that opens a chooser dialog. */
public class FileSelectorRow extends JPanel implements FormItem,
    ActionListener {
  
  // __________ Data.
  
  private File file;
  
  // __________ Listener and model.
  
  private FileSelectionListener listener;
  
  private FileChooserModel model;
  
  // __________ UI.
  
  private FileChooserDialog dialog;
  
  private JLabel titleLabel;
  
  private JLabel pathLabel;
  
  private JButton changeButton;
  
  // ____________________
  // ____________________
  
  public FileSelectorRow(FileChooserModel model, File file,
      FileSelectionListener listener) {
    this.model = model;
    this.file = file;
    this.listener = listener;
    
    initUi();
  }
  
  /**
   * Keeps the full maximum width but limits the maximum height to the
   * preferred height.
   */
  public Dimension getMaximumSize() {
    Dimension preferred = getPreferredSize();
    Dimension maximum = super.getMaximumSize();
    return new Dimension(maximum.width, preferred.height);
  }
  
  private void initUi() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    titleLabel = new JLabel(model.getLabelText());
    titleLabel.setAlignmentX(LEFT_ALIGNMENT);
    add(titleLabel);
    
    // ** Put the path display and change button in the same row.
    
    JPanel contentPanel = new JPanel();
    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
    contentPanel.setAlignmentX(LEFT_ALIGNMENT);
    
    // The starting file must be non-null, because its absolute path is read here.
    pathLabel = new JLabel(file.getAbsolutePath());
    pathLabel.setFont(UiFonts.PLAIN_10);
    contentPanel.add(pathLabel);
    
    contentPanel.add(Box.createHorizontalStrut(10));
    
    changeButton = SwingUtils.createButton(model.getChangeText(),
        model.getChangeIcon());
    changeButton.setActionCommand("change");
    changeButton.addActionListener(this);
    changeButton.setFont(UiFonts.PLAIN_10);
    contentPanel.add(changeButton);
    
    // ** Fill the remainer of the space to the right.
    
    contentPanel.add(Box.createHorizontalGlue());
    add(contentPanel);
    
    setAlignmentX(LEFT_ALIGNMENT);
  }
  
  // ____________________
  // ____________________
  
  public JComponent getComponent() {
    return this;
  }
  
  public File getFile() {
    return file;
  }
  
  public void setFile(File file) {
    this.file = file;
    pathLabel.setText(file.getAbsolutePath());
    listener.onFileChanged(file);
  }
  
  public void setOkEnabled(boolean enabled) {
    // Before the first button press there is no dialog, so the call does nothing.
    if (dialog != null) {
      dialog.setOkEnabled(enabled);
    }
  }
  
  public void actionPerformed(ActionEvent event) {
    // A fresh dialog is built on every press, so it starts again from the current file with OK
    // disabled.
    dialog = new FileChooserDialog(this, model, listener);
    dialog.pack();
    SwingUtils.centerWindow(dialog);
    dialog.setVisible(true);
  }
}
