package ui.progress;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.timer.FastTimer;
import app.timer.Tickable;
import app.util.FormatUtils;
import app.util.SwingUtils;
import app.swing.UiFonts;

/**
 * This is an informational dialog that displays progress info as well as a
 * cancel button.
 */
public class ProgressDialog extends JDialog implements AncestorListener,
    Tickable, ActionListener, WindowListener {
  
  /**
   * Window title, label texts and cancel button options are read from info once, in initUi; later
   * changes to info are not shown.
   */
  private ProgressInfo info;
  private ProgressTask task;
  private JLabel messageLabel;
  private JProgressBar progressBar;
  private JLabel detailLabel;
  
  /** Timestamp when the panel was added to the dialog. */
  private long startTime;
  
  /**
   * Last progress value seen. Used together with the time it was reached to
   * estimate the remaining time.
   */
  private int lastPercent = 0;
  
  private long lastPercentTime = 0;
  
  /**
   * The remaining time shown. It is only replaced when a new estimate is lower
   * or more than 30 seconds higher.
   */
  private long estimatedRemaining = 60 * 1000 * 1000;
  
  /** Creates a new instance of this dialog with the given data. */
  public ProgressDialog(JFrame frame, ProgressInfo info, ProgressTask task) {
    // Modal, so setVisible(true) blocks the caller until tick() disposes the dialog.
    super(frame, true);
    
    this.info = info;
    this.task = task;
    
    initUi();
    // Closing the window does not dispose it: windowClosing only cancels the task, and the dialog
    // stays open until tick() sees the task done.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(this);
  }
  
  private void initUi() {
    setTitle(info.getTitle());
    
    // The panel is kept at least 320 pixels wide, so a short message does not give a narrow
    // dialog.
    JPanel panel = new JPanel() {
      public Dimension getMinimumSize() {
        return new Dimension(
            Math.max(320, super.getMinimumSize().width),
            super.getMinimumSize().height);
      }
      
      public Dimension getPreferredSize() {
        return new Dimension(
            Math.max(320, super.getPreferredSize().width),
            super.getPreferredSize().height);
      }
    };
    
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    
    /*** Build header. ***/
    
    messageLabel = new JLabel(info.getMessage());
    messageLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    panel.add(messageLabel);
    panel.add(Box.createVerticalStrut(10));
    
    progressBar = new JProgressBar(0, 100);
    progressBar.setAlignmentX(Component.LEFT_ALIGNMENT);
    panel.add(progressBar);
    // The timer is started and stopped through these ancestor events, so ticks happen only while
    // the panel is shown.
    panel.addAncestorListener(this);
    
    /*** Build middle. ***/
    
    if (info.hasDetail()) {
      panel.add(Box.createVerticalStrut(10));
      panel.add(createDetailPanel());
    }
    
    /*** Build button row. ***/
    
    if (info.isCancellable()) {
      panel.add(Box.createVerticalStrut(10));
      panel.add(createCancelPanel());
    }
    
    getContentPane().add(panel);
    // Packing happens after all optional sections are added, so the size includes them; the dialog
    // is then centred and locked at that size.
    pack();
    SwingUtils.centerWindow(this);
    
    setResizable(false);
  }
  
  /** Creates the middle section of the display. */
  private JPanel createDetailPanel() {
    JPanel panel = new JPanel();
    panel.setAlignmentX(Component.LEFT_ALIGNMENT);
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    
    JLabel left = new JLabel(info.getDetailText());
    left.setFont(UiFonts.PLAIN_10);
    panel.add(left);
    
    panel.add(Box.createHorizontalStrut(10));
    panel.add(Box.createHorizontalGlue());
    
    // The right label is kept at least 192 pixels wide, so changing remaining-time text has room
    // without resizing the fixed-size dialog.
    detailLabel = new JLabel("...") {
      public Dimension getMinimumSize() {
        return new Dimension(
            Math.max(192, super.getMinimumSize().width),
            super.getMinimumSize().height);
      }
    };
    
    detailLabel.setFont(UiFonts.PLAIN_10);
    panel.add(detailLabel);
    
    return panel;
  }
  
  /** Creates the panel with the "Cancel" button. */
  private JPanel createCancelPanel() {
    /*** Build button row. ***/
    
    JPanel panel = new JPanel();
    panel.setAlignmentX(Component.LEFT_ALIGNMENT);
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(Box.createHorizontalGlue());
    
    JButton cancelButton = SwingUtils.createButton(info.getCancelText(),
        info.getCancelIcon());
    cancelButton.setActionCommand("cancel");
    cancelButton.addActionListener(this);
    panel.add(cancelButton);
    
    return panel;
  }
  
  /** Event listener. */
  public void ancestorAdded(AncestorEvent event) {
    // The timer will start "ticking" after this dialog is displayed.
    startTime = System.currentTimeMillis();
    FastTimer.getInstance().addTask(this);
  }
  
  /** Event listener (not used). */
  public void ancestorMoved(AncestorEvent event) {}
  
  /** Event listener. */
  public void ancestorRemoved(AncestorEvent event) {
    // Stop listening to the timer.
    FastTimer.getInstance().removeTask(this);
  }
  
  /**
   * Timer tick listener. Updates the progress bar and calculates the remaining
   * time.
   */
  public void tick() {
    // Close the dialog once the task is done.
    if (task.isDone()) {
      dispose();
    }
    
    // Update the progress bar.
    int progress = task.getProgress();
    // The task reports progress as 0 to 100, which matches the bar's range set in initUi.
    progressBar.setValue(progress);
    
    // Update the detail remaining time if we have a detail.
    if (detailLabel != null) {
      // No estimate is shown below 5 percent progress.
      if (progress < 5) {
        detailLabel.setText("...");
        
      } else { // Ready for an estimate.
      
        // Calculate the estimated time at which the maximum progress is
        // reached.
        
        if (lastPercent != progress) {
          lastPercent = progress;
          lastPercentTime = System.currentTimeMillis();
        }
        
        // Linear projection from start to 100 percent. Example: start at 0 ms and 20 percent
        // reached at 40,000 ms gives 40,000 * 100 / 20 = 200,000 ms; at 50,000 ms the remaining
        // time is 150,000 ms.
        long endTime = startTime + (lastPercentTime - startTime) * 100L
            / (long) lastPercent;
        
        // Calculate the remaining time.
        long newRemaining = endTime - System.currentTimeMillis();
        
        // Only change the label if the estimate dropped or grew by more than
        // 30 seconds.
        if (newRemaining < estimatedRemaining
            || newRemaining > estimatedRemaining + 30000) {
          // Small upward changes are ignored, so the shown time does not jitter. The starting
          // value of 60,000,000 ms is above any early estimate, so the first estimate always
          // replaces it.
          estimatedRemaining = newRemaining;
          
          // A negative or zero estimate is stored, but the label keeps its previous text.
          if (estimatedRemaining > 0) {
            String remainingStr = FormatUtils
                .formatShortDuration(estimatedRemaining);
            
            detailLabel.setText(remainingStr);
          }
        }
      }
    }
  }
  
  public void actionPerformed(ActionEvent event) {
    if ("cancel".equals(event.getActionCommand())) {
      // Forward the cancel request to the task.
      task.cancel();
    }
  }
  
  // __________ Window listener.
  
  public void windowActivated(WindowEvent event) {}
  
  public void windowClosed(WindowEvent event) {}
  
  public void windowClosing(WindowEvent event) {
    task.cancel();
  }
  
  public void windowDeactivated(WindowEvent event) {}
  
  public void windowDeiconified(WindowEvent event) {}
  
  public void windowIconified(WindowEvent event) {}
  
  public void windowOpened(WindowEvent event) {}
}
