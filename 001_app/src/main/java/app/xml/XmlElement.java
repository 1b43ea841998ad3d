/*
 * In-memory element tree produced by XmlParser. Attributes and text hold XmlValue/XmlText byte
 * views that are decoded only when asked for. Children are grouped by tag name, so all children
 * sharing a tag stay together in insertion order.
 */
package app.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XmlElement {

    private String tagName;
    private XmlText text;
    /**
     * attributes maps a name to an XmlValue; children maps a tag name to a Vector of XmlElement.
     */
    private Hashtable attributes, children;

    public XmlElement(String tagName) {
        this.tagName = tagName;
        attributes = new Hashtable();
        children = new Hashtable();
    }

    public String getTagName() {
        return tagName;
    }

    public void putAttribute(String key, XmlValue value) {
        attributes.put(key, value);
    }

    public String getAttribute(String key) {
        XmlValue value = (XmlValue) attributes.get(key);
        if (value != null) {
            return value.asString();
        } else {
            return null;
        }
    }

    public byte[] getAttributeBytes(String key) {
        XmlValue value = (XmlValue) attributes.get(key);
        if (value != null) {
            return value.getBytes();
        } else {
            return null;
        }
    }

    public boolean hasAttribute(String key) {
        return attributes.containsKey(key);
    }

    public void setText(XmlText text) {
        this.text = text;
    }

    /**
     * Returns "" rather than null both when there is no text and when decoding failed.
     */
    public String getTextString() {
        if (text == null) {
            return "";
        }

        String ret = text.asString();
        if (ret != null) {
            return ret;
        } else {
            return "";
        }
    }

    public byte[] getTextBytes() {
        if (text == null) {
            return null;
        } else {
            return text.getBytes();
        }
    }

    /**
     * For example, adding item a, item b and then name c gives {"item": [a, b], "name": [c]}.
     */
    public void addChild(XmlElement child) {
        Vector list = (Vector) children.get(child.getTagName());
        if (list == null) {
            list = new Vector();
            children.put(child.getTagName(), list);
        }
        list.addElement(child);
    }

    /**
     * A present Vector is returned as is, so changing it changes this element. A missing tag
     * yields a fresh empty Vector.
     */
    public Vector getChildren(String tag) {
        Vector ret = (Vector) children.get(tag);
        if (ret == null) {
            return new Vector();
        } else {
            return ret;
        }
    }

    /**
     * Attributes are not written. Non-empty text wins over children, and tag groups appear in
     * Hashtable enumeration order rather than the order they were added.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("<" + tagName);

        sb.append(">\n");

        if (getTextString().length() > 0) {
            sb.append(getTextString() + "\n");
        } else {
            Enumeration enumeration = children.elements();
            while (enumeration.hasMoreElements()) {
                Vector v = (Vector) enumeration.nextElement();
                for (int i = 0; i < v.size(); i++) {
                    sb.append(((XmlElement) v.elementAt(i)).toString());
                }
            }
        }

        sb.append("</" + tagName + ">\n");

        return sb.toString();
    }
}
