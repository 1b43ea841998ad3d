/*
 * A tree of named messages, each holding string attributes and named child messages. The
 * constructor taking bytes parses them with a DOM parser, and toBytes writes the tree back as
 * UTF-8. Both use the same shape: a message element with a name, nested attribute elements with
 * name and value, and nested message elements. The root is written with an empty name, and the
 * root element's own name is ignored on parse. The typed setters store decimal or "true"/"false"
 * strings, and the typed getters parse them back, falling back to a default.
 */
package app.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlMessage {

    private Hashtable children;
    private Hashtable attributes;

    public XmlMessage() {
        children = new Hashtable();
        attributes = new Hashtable();
    }

    /**
     * Any parse failure propagates out of this constructor, so no partly built message is
     * returned.
     */
    public XmlMessage(byte[] input) throws Exception {
        this();
        parse(input);
    }

    private void parse(byte[] input) throws Exception {
        ByteArrayInputStream stream = new ByteArrayInputStream(input);

        DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations (and with them external entities) where the parser supports it
        try {
            df.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {}
        DocumentBuilder builder = df.newDocumentBuilder();
        Document document = builder.parse(stream);

        Element root = document.getDocumentElement();
        parseElement(root);
    }

    /**
     * Reads only direct child elements named message or attribute and skips text and any other
     * element. It does not read this element's own name, because the caller already used it as the
     * map key. Nested messages are filled in by recursing on the new child.
     */
    private void parseElement(Element element) {
        NodeList nodes = element.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
            if (!(nodes.item(i) instanceof Element)) {
                continue;
            }

            Element e = (Element) nodes.item(i);

            if (e.getNodeName().equals("message")) {
                // The DOM getAttribute returns "" for a missing attribute, so unnamed sibling
                // messages share the key "" and the last one wins.
                XmlMessage child = addChild(e.getAttribute("name"));
                child.parseElement(e);
            } else if (e.getNodeName().equals("attribute")) {
                setAttribute(e.getAttribute("name"), e.getAttribute("value"));
            }
        }
    }

    /**
     * Returns null if writing fails for any reason.
     */
    public byte[] toBytes() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PrintStream print = new PrintStream(out, false, "UTF-8");

            print.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            writeMessage("", print);

            print.flush();
            out.flush();
            // Closing a ByteArrayOutputStream leaves its contents readable, so toByteArray still
            // works after close.
            print.close();
            out.close();

            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes attributes first, then children, each in Hashtable enumeration order. Names and
     * values go through XmlUtils.escape so quotes, angle brackets and newlines survive a round
     * trip through parse.
     */
    protected void writeMessage(String name, PrintStream out) throws Exception {
        out.println("<message name=\"" + XmlUtils.escape(name) + "\">");

        Enumeration attIds = attributes.keys();
        while (attIds.hasMoreElements()) {
            String id = (String) attIds.nextElement();
            String value = (String) attributes.get(id);
            out.println("  <attribute name=\"" + XmlUtils.escape(id) + "\" value=\"" + XmlUtils.escape(value) + "\"/>");
        }

        Enumeration childIds = children.keys();
        while (childIds.hasMoreElements()) {
            String id = (String) childIds.nextElement();
            XmlMessage child = (XmlMessage) children.get(id);
            child.writeMessage(id, out);
        }

        out.println("</message>");
    }

    /**
     * A child already stored under this name is replaced by the new empty child.
     */
    public XmlMessage addChild(String name) {
        XmlMessage child = new XmlMessage();
        children.put(name, child);
        return child;
    }

    public XmlMessage getChild(String name) {
        return (XmlMessage) children.get(name);
    }

    /**
     * Hashtable rejects null, so a null name or value throws NullPointerException here.
     */
    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setIntAttribute(String name, int value) {
        attributes.put(name, Integer.toString(value));
    }

    public void setLongAttribute(String name, long value) {
        attributes.put(name, Long.toString(value));
    }

    public void setBooleanAttribute(String name, boolean value) {
        attributes.put(name, value ? "true" : "false");
    }

    public String getAttribute(String name, String fallback) {
        String ret = (String) attributes.get(name);
        if (ret == null) {
            return fallback;
        } else {
            return ret;
        }
    }

    /**
     * Both a missing value and a non-numeric one give the fallback; for example "12x" yields the
     * fallback.
     */
    public int getIntAttribute(String name, int fallback) {
        String val = (String) attributes.get(name);
        if (val == null) {
            return fallback;
        }

        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
            return fallback;
        }
    }

    public long getLongAttribute(String name, long fallback) {
        String val = (String) attributes.get(name);
        if (val == null) {
            return fallback;
        }

        try {
            return Long.parseLong(val);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Only the exact lowercase "true" gives true; "TRUE" or "1" give false, and the fallback is
     * used only when the attribute is absent.
     */
    public boolean getBooleanAttribute(String name, boolean fallback) {
        String val = (String) attributes.get(name);
        if (val == null) {
            return fallback;
        }

        try {
            return "true".equals(val);
        } catch (Exception e) {
            return fallback;
        }
    }
}
