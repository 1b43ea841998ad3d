/*
 * Shows a modal directory chooser owned by the model's parent dialog, with the model's path text
 * on top, the model's accessory panel below and Cancel and OK buttons at the bottom. The chooser's
 * own buttons are hidden. Each change of its selected file goes to the FileSelectionListener,
 * which can enable the initially disabled OK button through the owning row's setOkEnabled. OK
 * writes the chosen directory back to the FileSelectorRow and closes the dialog, while Cancel and
 * the window close box only close it.
 */
package ui.form;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import app.swing.WrappedTextLabel;
import app.util.SwingUtils;

/**
 * Modal dialog for choosing a directory, with the path text shown above the
 * chooser.
 */
public class FileChooserDialog extends JDialog implements PropertyChangeListener,
    ActionListener, WindowListener {
  
  private JFileChooser fileChooser;
  
  private FileSelectorRow owner;
  
  private FileChooserModel model;
  
  private FileSelectionListener listener;
  
  // __________ Lower half UI.
  
  private JButton okButton;
  
  /** Creates a new instance. */
  public FileChooserDialog(FileSelectorRow owner, FileChooserModel model,
      FileSelectionListener listener) {
    // Passing true makes the dialog modal, so setVisible in the row blocks until one of the
    // dispose calls here runs.
    super(model.getParentDialog(), true);
    
    this.owner = owner;
    this.model = model;
    this.listener = listener;
    
    initUi();
    
    // The close box is routed to windowClosing, which disposes the dialog without setting a file.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(this);
  }
  
  private void initUi() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    
    // __________ First line.
    
    WrappedTextLabel path = new WrappedTextLabel(model.getPathText(), 512);
    path.setAlignmentX(LEFT_ALIGNMENT);
    panel.add(path);
    
    // __________ Middle.
    
    fileChooser = new JFileChooser();
    
    // Levels past the root yield null, which the chooser treats as its default directory.
    // Example: for /a/b/c/d/e/f the chooser opens in /a/b with /a/b/c selected.
    File currentDirectory = ancestor(owner.getFile(), 4);
    fileChooser.setCurrentDirectory(currentDirectory);
    fileChooser.setSelectedFile(ancestor(owner.getFile(), 3));
    
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fileChooser.setControlButtonsAreShown(false);
    fileChooser.setMultiSelectionEnabled(false);
    fileChooser.addPropertyChangeListener(this);
    fileChooser.setAlignmentX(LEFT_ALIGNMENT);
    // Chooser action events carry the chooser's own commands, which match neither "ok" nor
    // "cancel", so actionPerformed ignores them.
    fileChooser.addActionListener(this);
    
    panel.add(fileChooser);
    panel.add(model.getAccessoryPanel());
    
    // __________ Last section.
    
    panel.add(Box.createVerticalStrut(10));
    
    JPanel buttons = new JPanel();
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
    buttons.setAlignmentX(LEFT_ALIGNMENT);
    
    // ** Fill space.
    buttons.add(Box.createHorizontalGlue());
    
    // ** Cancel button.
    JButton cancelButton = SwingUtils.createButton(model.getCancelText(),
        model.getCancelIcon());
    cancelButton.setActionCommand("cancel");
    cancelButton.addActionListener(this);
    buttons.add(cancelButton);
    buttons.add(Box.createHorizontalStrut(10));
    
    // ** OK button.
    okButton = SwingUtils.createButton(model.getOkText(), model.getOkIcon());
    okButton.setActionCommand("ok");
    okButton.addActionListener(this);
    // OK stays disabled until the listener, reacting to a selection, enables it through the row.
    okButton.setEnabled(false);
    buttons.add(okButton);
    
    panel.add(buttons);
    
    getContentPane().add(panel);
  }
  
  public void propertyChange(PropertyChangeEvent event) {
    // Other chooser property changes are ignored, and the reported file can be null when the
    // selection is cleared.
    if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(event.getPropertyName())) {
      listener.onFileSelected(fileChooser.getSelectedFile());
    }
  }
  
  public void actionPerformed(ActionEvent event) {
    String command = event.getActionCommand();
    
    if ("cancel".equals(command)) {
      dispose();
      
    } else if ("ok".equals(command)) {
      // The row stores the file, updates its path label and calls onFileChanged before the dialog
      // closes.
      owner.setFile(fileChooser.getSelectedFile());
      dispose();
    }
  }
  
  public void setOkEnabled(boolean enabled) {
    okButton.setEnabled(enabled);
  }
  
  private static File ancestor(File file, int levels) {
    // For example, ancestor(/a/b/c, 2) steps to /a/b and then to /a. At a root, getParentFile
    // returns null, which ends the loop early.
    for (int i = 0; i < levels && file != null; i++) {
      file = file.getParentFile();
    }
    return file;
  }
  
  // __________ Window listener.
  
  public void windowActivated(WindowEvent event) {}
  
  public void windowClosed(WindowEvent event) {}
  
  public void windowClosing(WindowEvent event) {
    dispose();
  }
  
  public void windowDeactivated(WindowEvent event) {}
  
  public void windowDeiconified(WindowEvent event) {}
  
  public void windowIconified(WindowEvent event) {}
  
  public void windowOpened(WindowEvent event) {}
}
