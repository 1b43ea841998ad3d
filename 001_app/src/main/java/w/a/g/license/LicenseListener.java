/*
 * Receives the accept, decline, proceed and cancel decisions reported by LicensePanel.
 */
package w.a.g.license;

public interface LicenseListener {

	void onAccept();
	
	void onCancel();
	
	void onProceed();

	void onDecline();
}
