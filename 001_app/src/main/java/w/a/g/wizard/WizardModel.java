/*
 * Supplies WizardPanel with its numbered steps, a separate final step, step-state icons, and
 * button texts and icons.
 */
package w.a.g.wizard;

import javax.swing.Icon;

public interface WizardModel {
	
	int getStepCount();
	
	WizardStep getStep(int step);
	
	WizardStep getFinalStep();
	
	Icon getPendingIcon();
	
	Icon getCurrentIcon();
	
	Icon getDoneIcon();
	
	String getCancelText();
	
	String getNextText();
	
	String getPreviousText();
	
	String getFinishText();
	
	Icon getCancelIcon();
	
	Icon getNextIcon();
	
	Icon getPreviousIcon();
	
	Icon getFinishIcon();
}
