/*
 * Holds the root element built by XmlParser and prints it after a fixed declaration line; toString
 * needs a root to have been set.
 */
package app.xml;

public class XmlDocument {

    private XmlElement root;

    public void setRoot(XmlElement root) {
        this.root = root;
    }

    public XmlElement getRoot() {
        return root;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml ...?>\n\n");
        sb.append(root.toString());
        return sb.toString();
    }
}
