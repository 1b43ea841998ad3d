/*
 * Shows a label and a looping progress bar while a forgotten login is being sent. Adding the panel
 * to a showing hierarchy registers it with FastTimer and resets the start time, and removal
 * unregisters it. Ticks therefore update the bar only while this card is displayed.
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

/** Panel con la ruedecilla de progreso, mientras se envia el login */
public class SendingPanel extends JPanel implements Tickable,
        AncestorListener {

    // Texts
    private LoginTexts texts;

    // Service
    private AuthListener service;

    private JLabel sendingLabel;
    private JProgressBar progressBar;

    private long startTime;

    /** Constructor */
    public SendingPanel(LoginTexts texts, AuthListener service) {
        this.texts = texts;
        this.service = service;

        buildUi();
        addAncestorListener(this);
    }

    /** Crea la interfaz */
    private void buildUi() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Glue
        add(Box.createVerticalGlue());

        sendingLabel = new JLabel(texts.getSendingText());
        sendingLabel.setAlignmentX(.5f);
        add(sendingLabel);

        add(Box.createVerticalStrut(10));

        // Progress bar
        progressBar = new JProgressBar(0, 100) {

            // The maximum width is capped at 256 pixels, and the height at the preferred height,
            // so the vertical box keeps the bar compact.
            public Dimension getMaximumSize() {
                Dimension dd = getPreferredSize();

                return new Dimension(Math.min(256, dd.width), dd.height);

            }

        };
        progressBar.setAlignmentX(.5f);
        add(progressBar);

        // Glue
        add(Box.createVerticalGlue());
    }

    public void ancestorAdded(AncestorEvent event) {
        // Registering on add and resetting startTime makes the bar restart from zero each time the
        // sending card appears.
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
        // Elapsed milliseconds are scaled by 100/12000 and wrapped modulo 101. For example, 3000
        // ms gives 25, and 12120 ms gives 101, which wraps to 0.
        progressBar.setValue((int) ((nowt - startTime) * 100 / 12000) % 101);
    }

}
