/*
 * Exposes a Vector of Node objects through the DOM NodeList interface; item throws for indexes
 * outside the range.
 */
package app.xml;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlNodeList implements NodeList {

    private Vector nodes = new Vector();

    public int getLength() {
        return nodes.size();
    }

    public Node item(int index) {
        return (Node) nodes.elementAt(index);
    }
}
