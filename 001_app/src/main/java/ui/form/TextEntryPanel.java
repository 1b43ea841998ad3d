/*
 * Shows a labelled single-line text field, at least 256 pixels wide, that commits edits to a
 * TextCommitListener after typing pauses. Each typed key moves a deadline three seconds ahead. A
 * low-rate timer, registered when the panel gains an ancestor, calls tick, which commits once the
 * deadline has passed. Removing the panel commits any pending edit before it leaves the timer. The
 * lock guards the deadline shared between the key handler and commit.
 */
package ui.form;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.swing.TextClipboardMenu;
import app.timer.LowRateTimer;
import app.timer.Tickable;

public class TextEntryPanel extends JPanel implements FormItem, KeyListener,
    Tickable, AncestorListener {
  
  private TextCommitListener listener;
  
  private String labelText;
  
  private String initialText;
  
  private JTextField textField;
  
  private Object lock = new Object();
  
  /** Time after which pending changes are committed; 0 if none are pending. */
  private long pendingUntil = 0;
  
  /** Creates a new instance of this panel with the given content. */
  public TextEntryPanel(String labelText, String initialText,
      TextCommitListener listener) {
    this.listener = listener;
    
    this.labelText = labelText;
    this.initialText = initialText;
    
    initUi();
    
    addAncestorListener(this);
  }
  
  private void initUi() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    JLabel label = new JLabel(labelText);
    label.setAlignmentX(LEFT_ALIGNMENT);
    add(label);
    
    textField = new JTextField(initialText) {
      // This keeps the width at 256 or more; for example, a preferred width of 120 becomes 256.
      public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return new Dimension(Math.max(size.width, 256), size.height);
      }
      
      public Dimension getMaximumSize() {
        // Returning the preferred size stops BoxLayout from stretching the field wider or taller.
        return getPreferredSize();
      }
    };
    
    new TextClipboardMenu(textField);
    
    textField.setAlignmentX(LEFT_ALIGNMENT);
    add(textField);
    
    textField.addKeyListener(this);
    
    setAlignmentX(LEFT_ALIGNMENT);
  }
  
  public void setText(String text) {
    // Setting text here schedules no commit, because only keyTyped sets the deadline.
    textField.setText(text);
  }
  
  public String getText() {
    return textField.getText();
  }
  
  // ____________________
  // ____________________
  
  public JComponent getComponent() {
    return this;
  }
  
  public void keyPressed(KeyEvent event) {}
  
  public void keyReleased(KeyEvent event) {}
  
  /** Schedules a commit three seconds after the last typed key. */
  public void keyTyped(KeyEvent event) {
    synchronized (lock) {
      pendingUntil = System.currentTimeMillis() + 3000;
    }
  }
  
  /** Passes the text to the listener if a change is pending. */
  private void commit() {
    synchronized (lock) {
      // Without typing the deadline is 0, so nothing is sent. Resetting it after notifying stops
      // later ticks from committing the same text again.
      if (pendingUntil > 0) {
        listener.onTextCommitted(this, textField.getText());
        pendingUntil = 0;
      }
    }
  }
  
  /** Timer listener. Commits pending changes once their delay has passed. */
  public void tick() {
    // For example, a key typed at time 1000 sets the deadline to 4000, and a tick at 4001 commits.
    // Another key at 3500 would push it to 6500.
    if (pendingUntil > 0 && System.currentTimeMillis() > pendingUntil) {
      commit();
    }
  }
  
  public void ancestorAdded(AncestorEvent event) {
    LowRateTimer.getInstance().addTask(this);
  }
  
  public void ancestorMoved(AncestorEvent event) {}
  
  public void ancestorRemoved(AncestorEvent event) {
    // Committing first keeps edits typed in the last three seconds from being lost when the panel
    // leaves.
    commit();
    LowRateTimer.getInstance().removeTask(this);
  }
}
