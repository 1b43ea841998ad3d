/*
 * Window operations for progress, step, busy state and closing.
 */
package app.login.ui;

public interface DialogHost {

	void setProgress(int percent);

	void setStep(int i);

	void dispose();

	void setBusy(boolean b);
}
