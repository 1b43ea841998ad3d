/*
 * Opens the share dialog for an album, but only when the current profile's email address is
 * validated. If it is not, validateAndShare requests a sync for the profile, refreshes the UI and
 * shows an error message. Nothing happens when there is no current profile.
 */
package app.share.wizard;

import javax.swing.JOptionPane;

import app.desktop.Kernel2;
import app.download.SyncRegistry;
import app.ui.AppController;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;
import print.service.api.Product;
import print.service.api.ServiceRegistry;

public class ShareLauncher {
	
	private AppController context;
	private Product album;
	private boolean allowEdit;
	
	public ShareLauncher(AppController context, Product album, boolean allowEdit) {
		this.context = context;
		this.album = album;
		this.allowEdit = allowEdit;
	}
		
	public void validateAndShare() {
		final ServiceRegistry profile = Kernel2.getInstance().getCurrentProfile();
		if(profile != null) {
			if(profile.getUserInfo().isEmailValidated()) {
				openDialog();
			} else {
				SyncRegistry.getInstance().getScheduler(profile).requestSync();
				context.fireRefresh();
				JOptionPane.showMessageDialog(context.getFrame(), LocalizedStrings.getInstance().getString("wizard_share.validationrequired_text"), LocalizedStrings.getInstance().getString("wizard_share.validationrequired_title"), JOptionPane.ERROR_MESSAGE);
				// The modal message blocks until dismissed, so this second check sees any
				// validation the sync delivered meanwhile.
				if(profile.getUserInfo().isEmailValidated()) {
					openDialog();
				}
			}
		}
	}
	
	private void openDialog() {
		ShareDialog shareDialog = new ShareDialog(context);
		// With a null album the dialog opens without a preselected album.
		if(album != null) shareDialog.open(album, allowEdit);
		shareDialog.pack();
		SwingUtils.centerWindowOn(shareDialog, context.getFrame());
		shareDialog.setVisible(true);
	}

}
