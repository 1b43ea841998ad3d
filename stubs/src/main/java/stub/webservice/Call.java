/*
 * Wraps one HttpExchange: the constructor splits the path into non-empty segments and decodes the
 * query pairs, skipping those with no name or with bad escapes. The body is read once and cached,
 * and request() parses it as XML with DOCTYPE declarations refused, failing with 400. Reply is an
 * exception without a stack trace, so handlers can answer by throwing it, and send writes its
 * status, content type and body, with an empty body sent as none.
 */
package stub.webservice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;

/**
 * Part of the stand-in for the product's web service (see WebServiceStandIn): one request to
 * it, with method, path segments, query, body, and the ways to answer it.
 */
class Call {

    /** Thrown to answer with a status and an optional body. */
    static class Reply extends RuntimeException {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            super(null, null, false, false);
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    final HttpExchange exchange;
    final String method;
    final List<String> path = new ArrayList<String>();
    final Map<String, String> query = new HashMap<String, String>();
    private byte[] body;
    private Element request;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        for (String s : exchange.getRequestURI().getPath().split("/")) {
            if (s.length() > 0) path.add(s);
        }
        String q = exchange.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IllegalArgumentException e) {
                }
            }
        }
    }

    /** The path segment at index, or null. */
    String seg(int index) {
        return index < path.size() ? path.get(index) : null;
    }

    boolean is(String method, int segments) {
        return this.method.equals(method) && path.size() == segments;
    }

    byte[] body() throws IOException {
        if (body == null) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            body = out.toByteArray();
        }
        return body;
    }

    /** The root of the XML request body; 400 when there is none. */
    Element request() throws IOException {
        if (request == null) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body())).getDocumentElement();
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw fail(400, "request body is not XML");
            }
        }
        return request;
    }

    /** The text of the first element of that name in the request body, or null. */
    String field(String tag) throws IOException {
        NodeList list = request().getElementsByTagName(tag);
        return list.getLength() == 0 ? null : list.item(0).getTextContent();
    }

    List<String> fields(String tag) throws IOException {
        List<String> values = new ArrayList<String>();
        NodeList list = request().getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) values.add(list.item(i).getTextContent());
        return values;
    }

    /** Copies the listed tags that the request body holds into the record. */
    void copyFields(Properties record, String[] tags) throws IOException {
        NodeList children = request().getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE) continue;
            String tag = child.getNodeName();
            for (int j = 0; j < tags.length; j++) {
                if (tags[j].equals(tag)) record.setProperty(tag, child.getTextContent());
            }
        }
    }

    static Reply fail(int status, String message) {
        return new Reply(status, "application/xml", Xml.error(message));
    }

    static Reply ok(int status, Xml xml) {
        return new Reply(status, "application/xml", xml.bytes());
    }

    void send(Reply reply) throws IOException {
        if (reply.type != null) exchange.getResponseHeaders().set("Content-Type", reply.type);
        byte[] b = reply.body == null ? new byte[0] : reply.body;
        exchange.sendResponseHeaders(reply.status, b.length == 0 ? -1 : b.length);
        OutputStream out = exchange.getResponseBody();
        out.write(b);
        out.close();
    }
}
