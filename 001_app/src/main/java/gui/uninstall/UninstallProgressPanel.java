package gui.uninstall;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import app.timer.FastTimer;
import app.timer.Tickable;
import w.a.d.i18n.LocalizedStrings;

/**
 * The part of the GUI that represents the progress screen
 */
public class UninstallProgressPanel extends JPanel implements ActionListener, AncestorListener,
                                                              Tickable {
    /** The associated frame */
    private UninstallFrame frame;

    /** The progress bar */
    private JProgressBar progressBar;

    /**
     * Creates a new object
     *
     * @param frame the associated frame
     */
    public UninstallProgressPanel(UninstallFrame frame) {
        this.frame = frame;
        buildUi();
        // The ancestor events start and stop the timer task, so the panel is polled only while it
        // is shown.
        addAncestorListener(this);
    }

    /**
     * Builds the GUI
     */
    private void buildUi() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setAlignmentX(JPanel.LEFT_ALIGNMENT);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JLabel infoLabel = new JLabel(LocalizedStrings.getInstance().getString("uninstall.title"));
        infoLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        infoLabel.setFont(UiFonts.BOLD_12);
        add(infoLabel);

        add(Box.createVerticalStrut(10));

        WrappedTextLabel text = new WrappedTextLabel(LocalizedStrings.getInstance().getString("uninstall.progress"), 360);
        text.setAlignmentX(WrappedTextLabel.LEFT_ALIGNMENT);
        add(text);

        add(Box.createVerticalStrut(10));

        progressBar = new JProgressBar();
        progressBar.setAlignmentX(JProgressBar.LEFT_ALIGNMENT);
        add(progressBar);
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e the event
     */
    public void actionPerformed(ActionEvent e) {
        if("ok".equals(e.getActionCommand())) {
            frame.showComplete();
        }
    }

    /**
     * Invoked when the component's ancestor is added.
     *
     * @param event the event
     */
    public void ancestorAdded(AncestorEvent event) {
        // Fires when this card is made visible or added to a showing hierarchy, so each showing
        // registers the task again.
        FastTimer.getInstance().addTask(this);
    }

    /**
     * Invoked when the component's ancestor is moved.
     *
     * @param event the event
     */
    public void ancestorMoved(AncestorEvent event) {
    }

    /**
     * Invoked when the component's ancestor is removed.
     *
     * @param event the event
     */
    public void ancestorRemoved(AncestorEvent event) {
        // Fires when the card is hidden or removed, so a panel that is not shown stops polling the
        // frame.
        FastTimer.getInstance().removeTask(this);
    }

    /**
     * Periodic timer event - updates the progress bar
     */
    public void tick() {
        // JProgressBar uses a 0 to 100 range by default, and its model clamps values outside that
        // range.
        progressBar.setValue(frame.getProgress());
        if(frame.isFinished()) {
            // Switching to the complete card hides this card, which removes the timer task and
            // ends further ticks.
            frame.showComplete();
        }
    }
}
