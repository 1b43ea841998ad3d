/*
 * Shows a modal license dialog over the main frame and reports whether the user chose to proceed,
 * taking the answer from the dialog's callbacks.
 */
package app.desktop;

import app.ui.splash.SplashScreen;
import app.util.SwingUtils;
import app.core.ui.license.LicenseDialog;
import w.a.g.license.LicenseListener;

public class ConfirmDialog implements LicenseListener {
    private LicenseDialog dialog;
    private boolean confirmed=false;

    public ConfirmDialog() {
    }

    /**
     * Shows the modal dialog and returns whether it was confirmed.
     */
    public boolean show() {
        dialog=new LicenseDialog(Kernel2.getInstance().getGui().getFrame(),new LicenseText(),this);
        dialog.setModal(true);
        dialog.pack();
        SwingUtils.centerWindow(dialog);
        // The splash is hidden before the next call because a modal setVisible blocks until the
        // dialog is disposed.
        SplashScreen.getInstance().hide();
        dialog.setVisible(true);
        return confirmed;
    }

    /**
     * Both callbacks set the flag before disposing, so show returns it as soon as setVisible
     * unblocks.
     */
    public void onProceed() {
        confirmed=true;
        dialog.dispose();
    }
    public void onCancel() {
        confirmed=false;
        dialog.dispose();
    }
    public void onAccept() {
    }
    public void onDecline() {
    }
}
