/*
 * Supplies the tip dialog's title, labels, icons and pages. getPageCount gives the number of
 * pages, and getPageUrl receives indices that the dialog keeps between 0 and count-1. isChecked
 * and setChecked hold the checkbox state.
 */
package app.ui.tips;

import java.net.URL;

import javax.swing.Icon;

public interface TipModel {

	public abstract String getTitle();

	public abstract Icon getTitleIcon();

	public abstract String getCheckLabel();

	public abstract String getPreviousLabel();

	public abstract Icon getPreviousIcon();

	public abstract String getNextLabel();

	public abstract Icon getNextIcon();

	public abstract String getCloseLabel();

	public abstract Icon getCloseIcon();

	public abstract int getPageCount();

	public abstract URL getPageUrl(
		int i);

	public abstract boolean isChecked();

	public abstract void setChecked(
		boolean b);

}
