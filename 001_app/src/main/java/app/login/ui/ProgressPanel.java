/*
 * Shows the waiting label and a looping progress bar for the login and registration waits. Adding
 * the panel to a showing hierarchy registers it with FastTimer and records the start time. Each
 * tick then sets the bar from the elapsed time, and removal unregisters it, so the bar only
 * advances while the card is shown.
 */
package app.login.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.timer.FastTimer;
import app.timer.Tickable;

/** Panel con la ruedecilla de progreso, para el login y el registro */
public class ProgressPanel extends JPanel implements Tickable, AncestorListener {

    // Texts
    private LoginTexts texts;

    // Service
    private AuthListener service;

    private JLabel waitingLabel;
    private JProgressBar progressBar;

    private long startTime;

    public ProgressPanel(LoginTexts texts, AuthListener service) {
        this.texts = texts;
        this.service = service;

        buildLayout();
        addAncestorListener(this);
    }

    private void buildLayout() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(Box.createVerticalGlue());
        waitingLabel = new JLabel(texts.getWaitingText());
        waitingLabel.setAlignmentX(0.5F);
        add(waitingLabel);
        add(Box.createVerticalStrut(10));
        // Progress bar
        progressBar = new JProgressBar(0, 100) {

            // Limits the bar to at most 256 pixels wide at its preferred height, so the vertical
            // box does not stretch it.
            public Dimension getMaximumSize() {
                Dimension dd = getPreferredSize();
                return new Dimension(Math.min(256, dd.width), dd.height);
            }
        };
        progressBar.setAlignmentX(0.5F);

        add(progressBar);
        add(Box.createVerticalGlue());

    }

    public void ancestorAdded(AncestorEvent event) {
        // Registering and resetting startTime on every add makes the bar restart from zero each
        // time the card is shown.
        FastTimer.getInstance().addTask(this);
        startTime = System.currentTimeMillis();
    }

    public void ancestorMoved(AncestorEvent event) {
    }

    public void ancestorRemoved(AncestorEvent event) {
        FastTimer.getInstance().removeTask(this);
    }

    public void tick() {
        long nowt = System.currentTimeMillis();
        // The value is elapsed milliseconds times 100 divided by 12000, modulo 101. At 6000 ms
        // this gives 50, at 12000 ms it gives 100, and at 12120 ms it gives 101, which wraps to 0.
        // The cycle is therefore about 12.1 seconds.
        progressBar.setValue((int) ((nowt - startTime) * 100 / 12000) % 101);
    }

}
