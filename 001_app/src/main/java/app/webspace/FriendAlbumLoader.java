/*
 * Runs on its own daemon thread, which the constructor starts. It requests the user's album list,
 * then makes one info request for each subscribed album that is not deleted, and collects a
 * FriendAlbum for each fetch that succeeds. Callers poll isLoaded and then read getAlbums.
 */
package app.webspace;

import java.util.Enumeration;
import java.util.Vector;

import print.service.api.ServiceRegistry;
import app.desktop.VersionProperties;
import app.download.SyncRegistry;
import app.web.api.AlbumInfoResult;
import app.web.api.AlbumListRequest;
import app.web.api.AlbumListResult;
import app.web.api.ApiResponse;
import app.web.api.FetchCall;

/**
 * Loads, in the background, the albums that friends shared with the user: the subscribed albums
 * of the album list that are not deleted, with their titles.
 */
public class FriendAlbumLoader extends Thread {

	private ServiceRegistry profile;
	private Vector albums = new Vector();
	/**
	 * Volatile, and set only after the last album is added, so a thread that sees true also sees
	 * the whole list.
	 */
	private volatile boolean loaded = false;

	public FriendAlbumLoader(ServiceRegistry profile) {
		super("Friend albums");
		this.profile = profile;
		// A daemon thread, so a load still in progress does not keep the program from exiting.
		setDaemon(true);
		start();
	}

	public void run() {
		try {
			String token = SyncRegistry.getInstance().getScheduler(profile).getToken();
			AlbumListResult list = new AlbumListRequest(profile.getUserInfo().getWebspaceId(), token).fetchAlbums();
			if (list.getStatusCode() == ApiResponse.STATUS_OK) {
				Enumeration entries = list.getAlbums().elements();
				while (entries.hasMoreElements()) {
					AlbumListResult.AlbumEntry entry = (AlbumListResult.AlbumEntry) entries.nextElement();
					if (entry.getType() != AlbumListResult.AlbumEntry.SUBSCRIBED || entry.isDeleted()) {
						continue;
					}
					// An album whose info fetch fails is left out without notice.
					AlbumInfoResult info = new FetchCall(entry.getId(), token).fetchAlbumInfo();
					if (info.getStatusCode() == ApiResponse.STATUS_OK) {
						// For example, id "a1" gives the webspace.baseurl value followed by
						// "album/a1/".
						String url = VersionProperties.getInstance().getProperty("webspace.baseurl") + "album/" + entry.getId() + "/";
						albums.addElement(new FriendAlbum(entry.getId(), info.getTitle(), url));
					}
				}
			}
		} finally {
			// Set in finally, so isLoaded becomes true even when the list request fails or a call
			// throws.
			loaded = true;
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public Vector getAlbums() {
		return albums;
	}

}
