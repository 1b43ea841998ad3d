/*
 * Toolbar of four icon buttons plus a status panel, whose clicks reach the controller as action
 * commands. It listens both to controller notices and to the host's current registry, so that the
 * slideshow, send and order buttons are enabled only while that registry reports at least one
 * album. When the profile changes, onEvent moves the registry subscription across before
 * refreshing the buttons.
 */
package app.ui;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JToolBar;

import w.a.d.i18n.LocalizedStrings;
import app.swing.IconButton;
import print.service.api.ProbeListener2;
import print.service.api.ServiceRegistry;

public class MainToolBar extends JToolBar implements AppEventListener, ProbeListener2
{
	private AppController controller;
	private ServiceRegistry selectionModel;
	private JButton createAlbumButton;
	private JButton slideshowButton;
	private JButton sendButton;
	private JButton orderButton;
	private JButton spareButton;
	private app.ui.StatusPanel searchBox;

	public MainToolBar(AppController c)
	{
		controller = c;
		setFloatable(false);

		// Every button uses the controller as its action listener; the action command string set
		// on each is how the controller tells them apart.
		createAlbumButton = new IconButton(LocalizedStrings.getInstance().getString("toolbar.button_create_album_label"), app.ui.IconCache
				.getInstance().getNumberedIcon("newalbum", 32));
		createAlbumButton.setActionCommand("new_album");
		createAlbumButton.addActionListener(c);
		createAlbumButton.setToolTipText(LocalizedStrings.getInstance().getString("toolbar.button_create_album_tooltip"));
		add(createAlbumButton);
		add(Box.createHorizontalStrut(10));

		slideshowButton = new IconButton(LocalizedStrings.getInstance().getString("toolbar.button_slideshow_label"), app.ui.IconCache
				.getInstance().getNumberedIcon("presentation", 32));
		slideshowButton.setActionCommand("presentation");
		slideshowButton.addActionListener(c);
		slideshowButton.setToolTipText(LocalizedStrings.getInstance().getString("toolbar.button_slideshow_tooltip"));
		add(slideshowButton);
		add(Box.createHorizontalStrut(10));

		sendButton = new IconButton(LocalizedStrings.getInstance().getString("toolbar.button_send_slideshow_label"), app.ui.IconCache
				.getInstance().getNumberedIcon("share", 32));
		sendButton.setActionCommand("send_mail");
		sendButton.addActionListener(c);
		sendButton.setToolTipText(LocalizedStrings.getInstance().getString("toolbar.button_send_slideshow_tooltip"));
		add(sendButton);
		add(Box.createHorizontalStrut(10));

		orderButton = new IconButton(LocalizedStrings.getInstance().getString("cmenu.order"), app.ui.IconCache.getInstance()
				.getNumberedIcon("order", 32));
		orderButton.setActionCommand("order");
		orderButton.addActionListener(c);

		orderButton.setToolTipText(LocalizedStrings.getInstance().getString("toolbar.button_order_tooltip"));
		add(orderButton);

		add(Box.createHorizontalStrut(10));

		// Glue absorbs the spare width, pushing the status panel to the right end.
		add(Box.createHorizontalGlue());

		add(searchBox = new app.ui.StatusPanel(c));

		add(Box.createHorizontalStrut(5));

		c.addListener(this);
		// The registry kept here is the one later unsubscribed in onEvent, so it must be the same
		// object that receives addListener.
		selectionModel = c.getHost().getCurrentProfile();
		if (selectionModel != null)
		{
			selectionModel.addListener(this);
		}
		// Sets the initial enabled state; without it the buttons would stay enabled even with no
		// albums.
		updateButtonStates();
	}

	/**
	 * Reads the registry from the host each time rather than from the field; a null registry or
	 * zero albums disables the three dependent buttons, and the create-album button is never
	 * touched.
	 */
	private void updateButtonStates()
	{
		ServiceRegistry s = controller.getHost().getCurrentProfile();
		if (s != null && s.getAlbumCount() > 0)
		{
			if (slideshowButton != null) slideshowButton.setEnabled(true);
			if (sendButton != null) sendButton.setEnabled(true);
			if (orderButton != null) orderButton.setEnabled(true);

		}
		else
		{
			if (slideshowButton != null) slideshowButton.setEnabled(false);
			if (sendButton != null) sendButton.setEnabled(false);
			if (orderButton != null) orderButton.setEnabled(false);

		}
	}

	public void resetSearch()
	{
		searchBox.release();
	}

	public void onEvent(app.ui.Notice n)
	{
		// On PROFILE_CHANGED the listener moves from the previous registry to the host's current one
		// before the buttons are refreshed.
		if (n.getType() == Notice.PROFILE_CHANGED)
		{
			if (selectionModel != null) selectionModel.removeListener(this);

			selectionModel = controller.getHost().getCurrentProfile();
			if (selectionModel != null) selectionModel.addListener(this);
			updateButtonStates();
		}
	}

	/**
	 * Only event code 1 triggers a refresh; the registry argument is ignored because the current
	 * one is read again from the host.
	 */
	public void onCatalogChanged(ServiceRegistry m, int event)
	{
		if (event == 1) updateButtonStates();
	}
}
