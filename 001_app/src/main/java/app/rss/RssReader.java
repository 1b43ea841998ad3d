/*
 * Runs on its own thread. It parses the feed at url and fills title, description and the item
 * list, then tells the listener that the feed is loaded. After that it fetches the channel image
 * and tells the listener a second time. The getters return whatever run has written so far, and
 * onFeedLoaded marks the point where the text fields and items are complete.
 */
package app.rss;

import java.net.URL;
import java.util.Vector;

import javax.swing.Icon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.util.IconLoader;
import app.util.XmlLoader;
import app.xml.XmlUtils;

/**
 * Loads an RSS 2.0 feed in the background: the channel's title, description and items, then
 * the channel's image.
 */
public class RssReader extends Thread {

    private String url;
    private RssListener listener;
    /**
     * These start as empty strings rather than null, so the getters return "" when the feed cannot
     * be loaded or has no channel.
     */
    private String title = "";
    private String description = "";
    private Vector items = new Vector();
    private Icon icon;

    public RssReader(String url, RssListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void run() {
        Document doc = XmlLoader.loadXml(url);
        String imageUrl = null;

        if (doc != null) {
            Element channel = XmlUtils.getTag(doc.getDocumentElement(), "channel");
            if (channel != null) {
                title = XmlUtils.getTagText(channel, "title");
                description = XmlUtils.getTagText(channel, "description");
                Element image = XmlUtils.getTag(channel, "image");
                if (image != null) {
                    imageUrl = XmlUtils.getTagText(image, "url");
                }
                // getElementsByTagName searches every descendant of channel, not only its direct
                // children, so item elements nested deeper are collected too.
                NodeList nl = channel.getElementsByTagName("item");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element item = (Element) nl.item(i);
                    items.addElement(new RssItem(XmlUtils.getTagText(item, "title"), XmlUtils.getTagText(item, "link")));
                }
            }
        }

        // Told even when loading fails, with an empty feed.
        listener.onFeedLoaded();

        if (imageUrl != null && imageUrl.length() > 0) {
            try {
                // If loading the image throws, the error is swallowed and onIconLoaded is never
                // called, so getIcon stays null.
                icon = IconLoader.getInstance().loadIconFromUrl(new URL(imageUrl));
                listener.onIconLoaded();
            } catch (Exception e) {
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * This returns the same Vector that run appends to.
     */
    public Vector getItems() {
        return items;
    }

    public Icon getIcon() {
        return icon;
    }
}
