/*
 * A progress display for work of unknown length: a centered label and a bar that keeps sweeping
 * from 0 to 100. The panel registers itself with the shared FastTimer when it is added to a shown
 * hierarchy and unregisters when it is removed. Each tick computes the bar value from the time
 * elapsed since the panel was last added.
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

public class ProgressPanel2 extends JPanel implements Tickable,
		AncestorListener {
	private LoginTexts model;
	private AuthListener listener;

	private JLabel label;
	private JProgressBar progressBar;
	private long startTime;

	public ProgressPanel2(LoginTexts model, AuthListener listener) {
		this.model = model;
		this.listener = listener;

		buildUi();
		addAncestorListener(this);
	}

	private void buildUi() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(Box.createVerticalGlue());

		label = new JLabel(model.getCompanyName());
		label.setAlignmentX(0.5f);
		add(label);
		add(Box.createVerticalStrut(10));

		// The maximum width is the smaller of 256 and the preferred width, and the height stays at
		// its preferred value, so the bar never stretches beyond that.
		progressBar = new JProgressBar(0, 100) {
			public Dimension getMaximumSize() {
				Dimension d = getPreferredSize();
				return new Dimension(Math.min(256, d.width), d.height);
			}
		};

		progressBar.setAlignmentX(0.5f);

		add(progressBar);

		add(Box.createVerticalGlue());

	}

	public void ancestorAdded(AncestorEvent event) {
		FastTimer.getInstance().addTask(this);
		// startTime is reset on every add, so the sweep starts again from 0 each time the panel is
		// shown.
		startTime = System.currentTimeMillis();
	}

	public void ancestorMoved(AncestorEvent event) {
	}

	public void ancestorRemoved(AncestorEvent event) {
		FastTimer.getInstance().removeTask(this);
	}

	public void tick() {
		// For example, 6000 ms after being added gives 6000*100/12000 = 50; at 12120 ms the raw
		// value is 101, which % 101 wraps back to 0.
		long t = System.currentTimeMillis();
		// the bar sweeps from 0 to 100 every 12 seconds
		progressBar.setValue((int) ((t - startTime) * 100L / 12000L) % 101);
	}

}
