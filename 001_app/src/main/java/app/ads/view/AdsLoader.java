package app.ads.view;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.util.XmlLoader;
import app.xml.XmlUtils;

/**
 * Utility class to process XML feed and create easy access to results.
 */
public class AdsLoader extends Thread {

    private String url;
    private Vector ads;
    private AdsLoadListener listener;

    /**
     * Creates a loader object for the given URL listener to notify after loading.
     */
    public AdsLoader(String url, AdsLoadListener listener) {
        this.url = url;
        this.listener = listener;
        ads = new Vector();
    }

    /**
     * Does the actual loading of the feed data.
     */
    public void run() {
        Document doc = XmlLoader.loadXml(url);

        if (doc != null) {
            // Matches ad elements at any depth below the root, in document order.
            NodeList nl = doc.getDocumentElement().getElementsByTagName("ad");
            for (int i=0; i<nl.getLength(); i++) {
                Element ad = (Element) nl.item(i);
                String id = XmlUtils.getTagText(ad, "id");
                String image = XmlUtils.getTagText(ad, "image");
                // Stored as {image, id}: AdsPanel reads index 0 as the URL and index 1 as the
                // name.
                ads.addElement(new String[] {image, id});
            }
        }

        // Called even when loading fails, with an empty vector, and always on this loader's
        // thread.
        listener.onAdsLoaded(this);
    }

    /**
     * Returns the vector of items.
     */
    public Vector getAds() {
        return ads;
    }
}
