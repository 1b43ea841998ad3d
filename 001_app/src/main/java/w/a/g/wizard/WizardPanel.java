/*
 * Drives a step-by-step wizard: a white list of numbered step labels on the left, a CardLayout
 * showing the current step's panel in the centre, and cancel, previous and next buttons below.
 * showStep is where the shown step changes: it restyles the labels, calls setActive on the old and
 * new WizardStep, flips the card and adjusts the buttons. Indices run from 0 to getStepCount(),
 * and that last value stands for the separate final step, where next takes the finish text. Button
 * clicks reach actionPerformed, which consults the WizardController before moving and reports
 * onCancel or onFinish.
 */
package w.a.g.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.swing.UiFonts;
import app.util.SwingUtils;

public class WizardPanel extends JPanel implements ActionListener {
	
	private WizardModel model;
	private WizardController controller;
	
	/**
	 * There is one label per regular step, indexed like model.getStep; the final step has no
	 * label.
	 */
	private JLabel[] stepLabels;
	
	private JPanel cardPanel;
	private CardLayout cards;
	
	private JButton cancelButton, previousButton, nextButton, finishButton;
	
	/**
	 * Index of the shown step, from 0 to getStepCount() inclusive. It is still 0 when buildUi
	 * makes the first showStep call.
	 */
	private int currentStep;
	
	public WizardPanel(WizardModel model, WizardController controller) {
		this.model = model;
		this.controller = controller;
		buildUi();
	}
	
	private void buildUi() {
		// set top level layout
		BorderLayout layout = new BorderLayout();
		setLayout(layout);
		layout.setHgap(10);
		layout.setVgap(10);
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// steps list
		JPanel stepsPanel = new JPanel();
		stepsPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		stepsPanel.setBackground(Color.white);
		JPanel stepsList = new JPanel();
		stepsList.setLayout(new BoxLayout(stepsList, BoxLayout.Y_AXIS));
		stepsList.setBackground(Color.white);
		stepsPanel.add(stepsList);
		add(stepsPanel, BorderLayout.WEST);
		// build labels, panels and layout
		stepLabels = new JLabel[model.getStepCount()];
		cardPanel = new JPanel();
		// Each step's panel is registered under its title as the card name, and showStep looks
		// cards up by that same title. The final step is registered as "Final".
		cardPanel.setLayout(cards = new CardLayout());
		for (int i = 0; i < model.getStepCount(); i++) {
			WizardStep step = model.getStep(i);
			// Labels are numbered from 1, so index 0 with title "Setup" becomes "1. Setup". All
			// labels start with the pending icon.
			stepLabels[i] = new JLabel((i+1) + ". " + step.getTitle(),
					model.getPendingIcon(), JLabel.LEFT);
			stepsList.add(stepLabels[i]);
			cardPanel.add(step.getPanel(), step.getTitle());
		}
		// add the final step
		cardPanel.add(model.getFinalStep().getPanel(), "Final");
		add(cardPanel, BorderLayout.CENTER);
		// bottom row
		JPanel buttonRow = new JPanel();
		buttonRow.setLayout(new BoxLayout(buttonRow, BoxLayout.X_AXIS));
		buttonRow.add(Box.createHorizontalGlue());
		// cancel button
		cancelButton = SwingUtils.createButton(
				model.getCancelText(), model.getCancelIcon());
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);
		// previous button
		previousButton = SwingUtils.createButton(
				model.getPreviousText(), model.getPreviousIcon());
		previousButton.setActionCommand("previous");
		previousButton.addActionListener(this);
		// next button
		nextButton = SwingUtils.createButton(
				model.getNextText(), model.getNextIcon());
		nextButton.setActionCommand("next");
		nextButton.addActionListener(this);
		// assemble
		buttonRow.add(cancelButton);
		buttonRow.add(Box.createHorizontalStrut(40));
		buttonRow.add(previousButton);
		buttonRow.add(Box.createHorizontalStrut(10));
		buttonRow.add(nextButton);
		add(buttonRow, BorderLayout.SOUTH);
		// show first step
		showStep(0);
	}
	
	public int getCurrentStep() {
		return currentStep;
	}
	
	public void showStep(int index) {
		// Accepts indices 0 through stepLabels.length, where the extra index is the final step.
		// Any other index returns without changing anything.
		if (index < 0 || index > stepLabels.length) {
			return;
		}
		// Labels before the index are marked done, the label at it current, and the rest pending.
		// With three steps and index 1, label 0 is done, 1 is current and 2 is pending; index 3
		// marks all three done.
		for (int i = 0; i < index; i++) {
			stepLabels[i].setIcon(model.getDoneIcon());
			stepLabels[i].setFont(UiFonts.PLAIN_12);
		}
		if (index < stepLabels.length) {
			stepLabels[index].setIcon(model.getCurrentIcon());
			stepLabels[index].setFont(UiFonts.BOLD_12);
		}
		for (int i = index + 1; i < stepLabels.length; i++) {
			stepLabels[i].setIcon(model.getPendingIcon());
			stepLabels[i].setFont(UiFonts.BOLD_12);
		}
		// switch away from old step
		if (currentStep >= 0 && currentStep < model.getStepCount()) {
			// The final step is never passed setActive(false) here. On the first call from
			// buildUi, currentStep is still 0, so step 0 gets setActive(false) just before
			// setActive(true).
			model.getStep(currentStep).setActive(false, this);
		}
		// switch to new step
		currentStep = index;
		WizardStep step;
		// Indices below getStepCount() select a regular step; the index equal to it selects
		// model.getFinalStep().
		if (currentStep < model.getStepCount()) {
			step = model.getStep(currentStep);
			cards.show(cardPanel, step.getTitle());
		} else {
			step = model.getFinalStep();
			cards.show(cardPanel, "Final");
		}
		cards.show(cardPanel, step.getTitle());
		// Previous is disabled on the first step, and the block below also disables it on the
		// final step.
		if (currentStep == 0) {
			previousButton.setEnabled(false);
		} else {
			previousButton.setEnabled(true);
		}
		// On the final step, cancel is disabled too, and next takes the finish text and icon and
		// is forced enabled. On any other step, next gets its normal text and icon back.
		if (currentStep == model.getStepCount()) {
			previousButton.setEnabled(false);
			cancelButton.setEnabled(false);
			SwingUtils.configureButton(nextButton, model.getFinishText(), model.getFinishIcon());
			nextButton.setEnabled(true);
		} else {
			SwingUtils.configureButton(nextButton, model.getNextText(), model.getNextIcon());
		}
		// Activation runs last, after the card and buttons are set, so a step's setActive can
		// change button states through the setters below.
		step.setActive(true, this);
	}

	// implements ActionListener

	public void actionPerformed(ActionEvent e) {
		final String command = e.getActionCommand();
		if ("cancel".equals(command)) {
			controller.onCancel();
		} else if ("next".equals(command)) {
			// A true from canAdvance means the controller intercepted the click, so the panel
			// stays put. Otherwise next moves one step, or on the final step reports onFinish.
			if (!controller.canAdvance()) {
				if (currentStep < model.getStepCount()) {
					showStep(currentStep + 1);
				} else {
					controller.onFinish();
				}
			}
		} else if ("previous".equals(command)) {
			// Likewise, a true from canGoBack cancels the back step, and step 0 has no earlier
			// step to go to.
			if (!controller.canGoBack()) {
				if (currentStep > 0) {
					showStep(currentStep - 1);
				}
			}
		}
	}
	
	/**
	 * These setters let a step (through the panel passed to setActive) or a controller change the
	 * button states that showStep set.
	 */
	public void setCancelEnabled(boolean enabled) {
		cancelButton.setEnabled(enabled);
	}

	public void setNextEnabled(boolean enabled) {
		nextButton.setEnabled(enabled);
	}

	public void setPreviousEnabled(boolean enabled) {
		previousButton.setEnabled(enabled);
	}
	
	/**
	 * Restores the next button's text and icon for the current position: the finish pair on the
	 * final step and the next pair elsewhere. Its enabled state is left unchanged.
	 */
	public void refreshNextButton() {
		if (currentStep == model.getStepCount()) {
			SwingUtils.configureButton(nextButton, model.getFinishText(), model.getFinishIcon());
		} else {
			SwingUtils.configureButton(nextButton, model.getNextText(), model.getNextIcon());			
		}
	}
}
