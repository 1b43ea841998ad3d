package w.a.g.wizard;

/**
 * Receives wizard button events. A true return from canAdvance or canGoBack stops WizardPanel from
 * changing steps.
 */
public interface WizardController {
	
	/**
	 * Called when the "cancel" button has been clicked
	 */
	void onCancel();
	
	/**
	 * Called when the "finish" button has been clicked
	 */
	void onFinish();
	
	/**
	 * Called when the "next" button has been clicked.
	 * 
	 * @return true if the advance was intercepted
	 */
	public boolean canAdvance();

	/**
	 * Called when the "previous" button would take to a back step.
	 * 
	 * @return true if the back step should be cancelled
	 */
	public boolean canGoBack();
	
}
