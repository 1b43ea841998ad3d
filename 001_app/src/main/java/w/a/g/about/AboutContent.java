package w.a.g.about;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Supplies the texts, icons and link targets for the about dialog. The logo component is added
 * straight into the dialog.
 */
public interface AboutContent {
	
	public String getTitle();
	
	/**
	 * A Swing component has one parent, so adding this logo to the dialog removes it from any
	 * container it was already in.
	 */
	public JComponent getLogo();
	
	public Icon getBulletIcon();
	
	public String getFooter();
	
	/**
	 * @return the product version
	 */
	public String getVersion();
	
	/**
	 * @return the text of the close button
	 */
	public String getCloseText();
	
	/**
	 * @return an Icon for the close button
	 */
	public Icon getCloseIcon();
	
	/**
	 * @return a URL string for the website link
	 */
	public String getWebUrl();
	
	/**
	 * @return the text of the website link
	 */
	public String getWebText();
}
