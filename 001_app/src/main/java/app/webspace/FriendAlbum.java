package app.webspace;

/**
 * An album that a friend shared with the user: its id, title and web page.
 */
public class FriendAlbum {

	private String id;
	private String title;
	private String url;

	public FriendAlbum(String id, String title, String url) {
		this.id = id;
		this.title = title;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

}
