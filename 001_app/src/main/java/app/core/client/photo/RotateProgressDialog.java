package app.core.client.photo;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.desktop.Kernel2;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;
import app.timer.FastTimer;
import app.timer.Tickable;
import app.swing.AnimatedProgressBar;

/**
 * Modal progress window that tracks overall progress of rotating multiple photos.
 */
public class RotateProgressDialog extends JDialog implements Tickable, AncestorListener {

    /**
     * Static, so a later batch starts from the previous batch's measured average. 4000 ms applies
     * only before any rotation has finished.
     */
    private static long averageMillis = 4000;
    private long startTime = 0;
    private long endTime = 0;
    private int started = 0;
    private int finished = 0;

    private AnimatedProgressBar bar;
    private static RotateProgressDialog instance = null;

    /**
     * Shows the window, or counts one more pending rotation if it is already shown.
     */
    public synchronized static void showProgress() {
        if(instance == null) {
            instance = new RotateProgressDialog();
            instance.pack();
            SwingUtils.centerWindow(instance);
            // Counted before becoming visible, so the first rotation is included.
            instance.begin();

            // show later from the event thread, as the dialog is modal, and only while its batch
            // is open: end disposes it through the event thread too, so the two cannot cross
            final RotateProgressDialog dialog = instance;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if(dialog.finished < dialog.started) {
                        dialog.setVisible(true);
                    }
                }
            });
        } else {
            instance.begin();
        }
    }

    /**
     * Counts one finished rotation.
     */
    public synchronized static void hideProgress() {
        if(instance != null) {
            instance.end();
        }
    }

    /**
     * Constructs the window. This is done in a static manner to prevent having multiple copies of this window.
     */
    private RotateProgressDialog() {
        super(Kernel2.getInstance().getGui().getFrame(), true);
        buildPanel();
        setTitle(LocalizedStrings.getInstance().getString("photo.rotate_progress_title"));
        setResizable(false);
    }

    private void buildPanel() {
        JPanel p = new JPanel();
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

        JLabel message = new JLabel(LocalizedStrings.getInstance().getString("photo.rotate_progress_title"));
        message.setAlignmentX(Component.CENTER_ALIGNMENT);
        p.add(message);

        p.add(Box.createVerticalStrut(10));

        bar = new AnimatedProgressBar();
        bar.setAlignmentX(Component.CENTER_ALIGNMENT);
        p.add(bar);

        this.getContentPane().add(p);
        p.addAncestorListener(this);
    }

    /**
     * A rotation has started. Tracking number of pending rotations here.
     */
    public void begin() {
        // startTime is set only by the first rotation of a batch. Later ones only raise the count.
        if(started == 0) {
            startTime = System.currentTimeMillis();
            started = 1;
            updateEndTime();
        } else {
            started++;
            updateEndTime();
        }
    }

    /**
     * A rotation has finished. Calculating new estimated time.
     */
    public void end() {
        finished++;
        // Average is elapsed time since the batch started divided by rotations done. Example: 3
        // done after 9000 ms gives 3000 ms.
        averageMillis = (System.currentTimeMillis() - startTime) / finished;
        updateEndTime();
        // Closes once every begun rotation has ended. Clearing instance makes the next
        // showProgress build a fresh dialog.
        if(finished == started) {
            dispose();
            instance = null;
        }
    }

    private void updateEndTime() {
        // Estimate = start + average × started − 500 ms, but at least start + 1, so tick never
        // divides by zero. Example: 4000 ms × 3 gives start + 11500.
        endTime = Math.max(startTime + 1, startTime + averageMillis * started - 500);
    }

    /**
     * Progress bar needs updating.
     */
    public void tick() {
        // The value is the percentage of estimated time elapsed. It is not clamped here and passes
        // 100 once the estimate is exceeded.
        if(endTime > startTime)
            bar.setValue((int) ((System.currentTimeMillis() - startTime) * 100 / (endTime - startTime)));
    }

    /* AncestorListener */

    public void ancestorAdded(AncestorEvent event) {
        // The timer ticks this dialog only while its panel is displayed.
        FastTimer.getInstance().addTask(this);
    }

    public void ancestorMoved(AncestorEvent event) {
    }

    public void ancestorRemoved(AncestorEvent event) {
        FastTimer.getInstance().removeTask(this);
    }
}
