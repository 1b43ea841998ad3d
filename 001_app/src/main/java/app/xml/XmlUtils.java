/*
 * Static helpers: escape makes strings fit for XmlMessage's attribute output, and the remaining
 * helpers read text or integers from DOM elements, returning defaults when a tag or its text is
 * missing.
 */
package app.xml;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XmlUtils {

    /**
     * replaceAll treats its arguments as regular expressions, but none of these characters or
     * replacements is special there. A null src throws NullPointerException.
     */
    public static String escape(String src) {
        // "&" must be replaced first, or the "&" in "&lt;" and the others would become "&amp;lt;".
        // Newlines become "&#10;" so they survive inside attribute values.
        return src.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;").replaceAll("\n", "&#10;");
    }

    /**
     * getElementsByTagName searches all descendants in document order, so the match may be nested
     * rather than a direct child.
     */
    public static Element getTag(Element src, String tagName) {
        NodeList list = src.getElementsByTagName(tagName);
        if (list == null || list.getLength() == 0) {
            return null;
        } else {
            return (Element) list.item(0);
        }
    }

    /**
     * Returns null when no such tag exists and "" when it has no children. Only the first child is
     * read, and it is cast to Text, so an element or comment there throws ClassCastException.
     */
    public static String getTagText(Element src, String tagName) {
        NodeList list = src.getElementsByTagName(tagName);
        if (list == null || list.getLength() == 0) {
            return null;
        } else {
            Text text = (Text) ((Element) list.item(0)).getFirstChild();
            if (text == null) {
                return "";
            } else {
                String ret = text.getData();
                if (ret == null) {
                    return "";
                } else {
                    return ret;
                }
            }
        }
    }

    public static String getText(Element ele) {
        Text text = (Text) ele.getFirstChild();
        if (text == null) {
            return "";
        } else {
            String ret = text.getData();
            if (ret == null) {
                return "";
            } else {
                return ret;
            }
        }
    }

    /**
     * Uses defVal when the tag is missing, when it has no text (the resulting exception is
     * caught), or when the text is not a plain integer; for example " 5" with a space gives
     * defVal.
     */
    public static int getTagInt(Element src, String tagName, int defVal) {
        NodeList list = src.getElementsByTagName(tagName);
        if (list == null || list.getLength() == 0) {
            return defVal;
        } else {
            Text text = (Text) ((Element) list.item(0)).getFirstChild();
            int ret = defVal;
            try {
                ret = Integer.parseInt(text.getData());
            } catch (Throwable e) {}
            return ret;
        }
    }
}
