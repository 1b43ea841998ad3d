/*
 * A modeless dialog that pages through pages supplied by TipModel in a read-only JEditorPane. Its
 * previous and next buttons wrap around, its checkbox state is written back to the model, and its
 * close button is the default button. It opens at a random page. While its content panel is in a
 * shown hierarchy, it is registered with the shared LowRateTimer, and each tick moves focus to the
 * root pane while the dialog is visible.
 */
package app.ui.tips;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.timer.LowRateTimer;
import app.timer.Tickable;
import app.util.SwingUtils;

public class TipDialog extends JDialog implements ItemListener, ActionListener, AncestorListener,
		Tickable
{
	private TipModel model;

	private JEditorPane editor;

	private int pageIndex;

	/**
	 * Creates the dialog, starting at a randomly chosen page.
	 */
	public TipDialog(
		JFrame owner,
		TipModel model)
	{
		// The false flag makes the dialog non-modal, so the owner frame stays usable while tips
		// are shown.
		super(owner, false);
		this.model = model;
		// A random start page: with 5 pages, a nextFloat of 0.99 gives 4.95, which becomes 4. The
		// clamp keeps the index between 0 and count-1; with 0 pages, min gives -1 and max lifts it
		// to 0.
		pageIndex =
			Math.max(0, Math.min(model.getPageCount() - 1, (int) (new Random().nextFloat() * model
				.getPageCount())));
		buildUi();
		setTitle(model.getTitle());
		setResizable(false);
		// pack comes before centering so that the dialog's real size is used for the position.
		pack();
		SwingUtils.centerWindowOn(this, owner);
	}

	private void buildUi() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JPanel toprow = new JPanel();
		toprow.setLayout(new BoxLayout(toprow, BoxLayout.X_AXIS));
		JLabel icon = new JLabel(model.getTitleIcon());
		icon.setAlignmentY(0);
		toprow.add(icon);
		toprow.add(Box.createHorizontalStrut(10));
		editor = new JEditorPane();
		editor.setEditable(false);
		// <hack type='sizing'>
		editor.setPreferredSize(new Dimension(384, 256));
		editor.setMaximumSize(new Dimension(384, 256));
		// </hack>
		loadPage();
		// Horizontal scrolling is disabled, so the editor keeps its 384-pixel width and long pages
		// scroll vertically.
		JScrollPane scrollPane = new JScrollPane(editor, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setAlignmentY(0);
		toprow.add(scrollPane);
		toprow.setAlignmentX(0);
		panel.add(toprow);
		panel.add(Box.createVerticalStrut(10));
		JPanel bottomRow = new JPanel();
		bottomRow.setLayout(new BoxLayout(bottomRow, BoxLayout.X_AXIS));
		JCheckBox checkbox = new JCheckBox(model.getCheckLabel());
		// The checkbox starts from the model's stored state; itemStateChanged keeps the model
		// updated afterwards.
		checkbox.setSelected(model.isChecked());
		checkbox.addItemListener(this);
		checkbox.setAlignmentY(.5f);
		JButton prevButton = SwingUtils.createButton(model.getPreviousLabel(), model.getPreviousIcon());
		prevButton.setActionCommand("previous");
		prevButton.addActionListener(this);
		prevButton.setAlignmentY(.5f);
		JButton nextButton = SwingUtils.createButton(model.getNextLabel(), model.getNextIcon());
		nextButton.setActionCommand("next");
		nextButton.addActionListener(this);
		nextButton.setAlignmentY(.5f);
		JButton closeButton = SwingUtils.createButton(model.getCloseLabel(), model.getCloseIcon());
		closeButton.setActionCommand("close");
		closeButton.addActionListener(this);
		closeButton.setAlignmentY(.5f);
		bottomRow.add(checkbox);
		bottomRow.add(Box.createHorizontalGlue());
		bottomRow.add(prevButton);
		bottomRow.add(Box.createHorizontalStrut(10));
		bottomRow.add(nextButton);
		bottomRow.add(Box.createHorizontalStrut(10));
		bottomRow.add(closeButton);
		bottomRow.setAlignmentX(0);
		panel.add(bottomRow);
		// Enter closes the dialog, because close is the default button.
		getRootPane().setDefaultButton(closeButton);
		getContentPane().add(panel);
		// The listener goes on the content panel, because ancestor events exist only for
		// JComponents and JDialog is not one.
		panel.addAncestorListener(this);
	}

	private void loadPage() {
		try {
			// The page is loaded from the string form of the model's URL for the current index.
			editor.setPage(model.getPageUrl(pageIndex).toString());
		} catch (IOException e) {
		}
	}

	public void actionPerformed(ActionEvent e) {
		String actCom = e.getActionCommand();
		if ("previous".equals(actCom)) {
			// The page count is added before subtracting 1 so that the left side of % never goes
			// negative: with 5 pages, index 0 becomes (0+5-1)%5 = 4.
			pageIndex = (pageIndex + model.getPageCount() - 1) % model.getPageCount();
			loadPage();
		} else if ("next".equals(actCom)) {
			// It wraps forward: with 5 pages, index 4 becomes 0.
			pageIndex = (pageIndex + 1) % model.getPageCount();
			loadPage();
		} else if ("close".equals(actCom)) {
			dispose();
		}
	}

	public void itemStateChanged(ItemEvent e) {
		// Any checkbox change is written straight back to the model as a boolean.
		model.setChecked(e.getStateChange() == ItemEvent.SELECTED);
	}

	public void ancestorAdded(AncestorEvent event) {
		LowRateTimer.getInstance().addTask(this);
	}

	public void ancestorMoved(AncestorEvent event) {}

	public void ancestorRemoved(AncestorEvent event) {
		LowRateTimer.getInstance().removeTask(this);
	}

	/**
	 * Keeps the focus on the dialog while it is visible.
	 */
	public void tick() {
		// While the dialog is shown, each timer tick takes focus back to the dialog's root pane.
		if (isVisible()) {
			getRootPane().requestFocus();
		}
	}
}
