package w.a.g.wizard;

import javax.swing.JPanel;

public interface WizardStep {
	
	/**
	 * Also used as the card name in WizardPanel, so a duplicate title makes an earlier card
	 * unreachable.
	 */
	String getTitle();
	
	JPanel getPanel();
	
	/**
	 * Callback when the step is entered or left.
	 */
	void setActive(boolean active, WizardPanel wp);
}
