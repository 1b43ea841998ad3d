package app.web;

import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceRegistry;
import app.browser.BrowserLauncher;
import app.desktop.VersionProperties;

/**
 * Opens the web pages of an album, a photo and a user in the default browser.
 */
public class PageOpener {

	public static boolean openPage(Product album) {
		return BrowserLauncher.open(album.getInfo().getAlbumUrl());
	}

	public static boolean openPage(Order photo) {
		return BrowserLauncher.open(photo.getWebUrl());
	}

	/**
	 * The user's own page, with all albums, is addressed by the private id.
	 */
	public static boolean openPrivatePage(ServiceRegistry profile) {
		return BrowserLauncher.open(VersionProperties.getInstance().getProperty("webspace.baseurl") + "user/"
				+ profile.getUserInfo().getWebspacePrivateId() + "/");
	}

	/**
	 * The page that others see, with the shared albums, is addressed by the user id.
	 */
	public static boolean openSharedPage(ServiceRegistry profile) {
		return BrowserLauncher.open(VersionProperties.getInstance().getProperty("webspace.baseurl") + "shared/"
				+ profile.getUserInfo().getWebspaceId() + "/");
	}

	public static boolean openPage(ServiceRegistry profile, String url) {
		return BrowserLauncher.open(url);
	}

}
