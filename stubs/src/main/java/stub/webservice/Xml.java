package stub.webservice;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Part of the stand-in for the product's web service (see WebServiceStandIn): one XML answer,
 * &lt;response&gt; with flat text fields and repeated list items.
 */
class Xml {

    private final StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    Xml field(String tag, String value) {
        text.append('<').append(tag).append('>').append(escape(value == null ? "" : value)).append("</").append(tag).append('>');
        return this;
    }

    /** Every key of the record that does not start with "_". */
    Xml fields(Properties record) {
        TreeSet<String> keys = new TreeSet<String>();
        for (Enumeration<?> e = record.propertyNames(); e.hasMoreElements();) keys.add((String) e.nextElement());
        for (String key : keys) {
            if (!key.startsWith("_")) field(key, record.getProperty(key));
        }
        return this;
    }

    /** The record as one list item, e.g. &lt;album type="user"&gt;...&lt;/album&gt;. */
    Xml item(String tag, String type, Properties record) {
        text.append('<').append(tag);
        if (type != null) text.append(" type=\"").append(type).append('"');
        text.append('>');
        fields(record);
        text.append("</").append(tag).append('>');
        return this;
    }

    /** Every record as one list item without a type. */
    Xml items(String tag, Iterable<Properties> records) {
        for (Properties record : records) item(tag, null, record);
        return this;
    }

    byte[] bytes() {
        try {
            return (text.toString() + "</response>").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] error(String message) {
        return new Xml().field("error", message).bytes();
    }
}
