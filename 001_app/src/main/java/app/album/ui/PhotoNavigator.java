/*
 * Callback pair that steps PhotoInfoPanel to the next or previous photo.
 */
package app.album.ui;

public interface PhotoNavigator {

	public void next();
	public void previous();
	
}
