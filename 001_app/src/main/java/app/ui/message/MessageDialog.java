/*
 * Modal dialog built from a MessageInfo: an optional icon on the left, then the wrapped main text,
 * one row per tip, an optional help button, and a right-aligned row of buttons. showModal packs,
 * centres and shows the dialog, and because the dialog is modal it returns only after a button
 * click or a window close has hidden it. Each button's action command is its index, so clicking a
 * button stores that index as the result, while closing the window stores -1. The last button
 * built becomes the root pane's default button.
 */
package app.ui.message;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import app.swing.IconButton;
import app.swing.WrappedTextLabel;
import app.util.SwingUtils;
import app.util.help.HelpViewer;

public class MessageDialog extends JDialog implements ActionListener, WindowListener {
  
  private MessageInfo info;
  /**
   * Holds the index of the clicked button, or -1 after a window close; it stays 0 if the dialog is
   * hidden any other way.
   */
  private int result;
  
  /**
   * Set to each button in turn while building, so it ends on the rightmost one; it stays null when
   * there are no buttons.
   */
  private JButton lastButton;
  
  public MessageDialog (Frame parent, MessageInfo info) {
    // true makes the dialog modal, so setVisible(true) in showModal blocks until the dialog is
    // hidden.
    super (parent, true);
    this.info = info;
    buildContent ();
    // The window is not closed automatically; windowClosing handles the close instead, so that it
    // can record -1 first.
    setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener (this);
    setResizable (false);
    getRootPane ().setDefaultButton (lastButton);
  }
  
  private void buildContent () {
    setTitle (info.getTitle ());
    
    // create a main panel
    JPanel mainPanel = new JPanel ();
    mainPanel.setBorder (BorderFactory.createEmptyBorder (10, 10, 10, 10));
    mainPanel.setLayout (new BoxLayout (mainPanel, BoxLayout.X_AXIS));
    
    // create icon if defined
    Icon icon = info.getIcon ();
    if (icon != null) {
      JLabel iconLabel = new JLabel (icon);
      iconLabel.setBorder (BorderFactory.createEmptyBorder (0, 10, 0, 10));
      iconLabel.setAlignmentY (JComponent.TOP_ALIGNMENT);
      mainPanel.add (iconLabel);
      mainPanel.add (Box.createHorizontalStrut (10));
    }
    
    // create a message panel
    JPanel messagePanel = new JPanel ();
    messagePanel.setLayout (new BoxLayout (messagePanel, BoxLayout.Y_AXIS));
    messagePanel.setAlignmentY (JComponent.TOP_ALIGNMENT);
    
    // create main-message label    
    WrappedTextLabel textLabel = new WrappedTextLabel (info.getText (), 384);
    textLabel.setAlignmentX (0);
    messagePanel.add (textLabel);    
    messagePanel.add (Box.createVerticalStrut (10));
    
    // create tip labels
    for (int i = 0; i < info.getTipCount (); i++) {
      JPanel tipPanel = new JPanel ();
      tipPanel.setAlignmentX (0);
      tipPanel.setLayout (new BoxLayout (tipPanel, BoxLayout.X_AXIS));
      // Every tip row uses the same tip icon, which may be null.
      JLabel tipIconLabel = new JLabel (info.getTipIcon ());
      tipIconLabel.setAlignmentY (JComponent.TOP_ALIGNMENT);
      tipPanel.add (tipIconLabel);
      tipPanel.add (Box.createHorizontalStrut (10));
      WrappedTextLabel tipLabel = new WrappedTextLabel (info.getTip (i), 256);
      tipLabel.setAlignmentY (JComponent.TOP_ALIGNMENT);
      tipPanel.add (tipLabel);
      messagePanel.add (tipPanel);
      messagePanel.add (Box.createVerticalStrut (10));
    }
    
    // create help if defined
    if (info.getHelpRef () != null) {
      JPanel helpPanel = new JPanel ();
      helpPanel.setAlignmentX (0);
      helpPanel.setLayout (new BoxLayout (helpPanel, BoxLayout.X_AXIS));
      IconButton helpButton = new IconButton (info.getHelpText (), info.getHelpIcon ());
      // "help" can never equal a numeric index string, so actionPerformed can tell this button
      // apart from the result buttons.
      helpButton.setActionCommand ("help");
      helpButton.addActionListener (this);
      helpButton.setVerticalTextPosition (SwingConstants.CENTER);
      helpButton.setHorizontalTextPosition (SwingConstants.RIGHT);
      helpPanel.add (helpButton);
      helpPanel.add (Box.createHorizontalGlue ());
      messagePanel.add (helpPanel);
      messagePanel.add (Box.createVerticalStrut (10));
    }
    
    // create a button panel
    JPanel buttonPanel = new JPanel ();
    buttonPanel.setAlignmentX (0);
    buttonPanel.setLayout (new BoxLayout (buttonPanel, BoxLayout.X_AXIS));
    // Leading glue pushes all the buttons to the right edge.
    buttonPanel.add (Box.createHorizontalGlue ());
    
    // create buttons
    for (int i = 0; i < info.getButtonCount (); i++) {
      JButton button = SwingUtils.createButton (info.getButtonText (i), info.getButtonIcon (i));
      // The index becomes the command string, e.g. the third button sends "2", which
      // actionPerformed maps back to result 2.
      button.setActionCommand (Integer.toString (i));
      button.addActionListener (this);
      lastButton = button;
      buttonPanel.add (button);
      // Struts go only between buttons, never after the last one.
      if (i < info.getButtonCount () - 1)
        buttonPanel.add (Box.createHorizontalStrut (10));
    }
    messagePanel.add (buttonPanel);
    
    // add to main panel
    mainPanel.add (messagePanel);
    
    getContentPane ().add (mainPanel);
  }
  
  public int showModal () {
    // Packing first gives the window its real size, so centring uses the correct dimensions.
    pack ();
    SwingUtils.centerWindow (this);
    setVisible (true);
    return result;
  }

  public void actionPerformed (ActionEvent evt) {
    String cmd = evt.getActionCommand ();
    // Showing help leaves the dialog open, since "help" matches no button index in the loop below.
    if ("help".equals (cmd))
      HelpViewer.getInstance ().showHelp ();
    // Compares the command with each index string; with three buttons and the command "1", result
    // becomes 1 and the dialog closes.
    for (int i = 0; i < info.getButtonCount (); i++)
      if (Integer.toString (i).equals (cmd)) {
        result = i;
        setVisible (false);
        dispose ();
      }
  }
  
  public void windowActivated (WindowEvent e) {}

  public void windowClosed (WindowEvent e) {}

  public void windowClosing (WindowEvent e) {
    // -1 marks a close that did not come from any button.
    result = -1;
    setVisible (false);
    dispose ();
  }

  public void windowDeactivated (WindowEvent e) {}

  public void windowDeiconified (WindowEvent e) {}

  public void windowIconified (WindowEvent e) {}

  public void windowOpened (WindowEvent e) {}
  
}
