package app.rss;

/**
 * One item of a feed: its title and the link it points to.
 */
public class RssItem {

    private String title;
    private String link;

    public RssItem(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
