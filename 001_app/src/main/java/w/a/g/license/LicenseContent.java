/*
 * Provides the texts for a license agreement screen: the license body, choice and button labels,
 * and the cancel-confirmation title and message.
 */
package w.a.g.license;

public interface LicenseContent {

	public String getHeading();
	
	public String getNote();
	
	public String getLicenseText();
	
	public String getAcceptLabel();
	
	public String getDeclineLabel();
	
	public String getContinueLabel();
	
	public String getCancelLabel();
	
	public String getConfirmTitle();
	
	public Object getConfirmMessage();
}
