/*
 * Serves the two print hosts. The service list is built again on every request: the data folder's
 * services.xml is parsed with DOM, the service elements whose trimmed country text matches the
 * path's country, ignoring case, are copied into a new services document, and that document is
 * serialised as UTF-8 XML. Checked exceptions from this XML work, other than IOException, become a
 * 500 reply. An order upload is read as multipart text fields. It is rejected with 400 unless
 * num_images parses and every numbered image and image_uid field is present. The fields are then
 * kept as a numbered printorders record with its time of receipt, and the order page reads that
 * record again and writes its fields as escaped HTML.
 */
package stub.webservice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stub.webservice.Call.Reply;

/**
 * Stand-in for the print-service hosts the program names, which can't be had here; the program
 * reaches them through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
 *
 *   printservices.vendor.example  GET services/{country}/{language}/: the services of the data
 *       folder's printservices/services.xml (&lt;service&gt; elements as the program reads them)
 *       that list this country in a &lt;country&gt; element or list no country; none when the
 *       file is missing.
 *   print.example  POST upload/desktop_upload.php: the multipart order form (image_N, thumbnail_N,
 *       image_uid_N, image_width_N, image_height_N, title_N, num_images, notify_url, post_url) is
 *       kept as a record of the table printorders; the answer's root element holds the order's page,
 *       GET orders/{id}/, which shows what was sent.
 */
class PrintServices {

    private final DataStore store;
    private final File folder;

    PrintServices(DataStore store, File folder) {
        this.store = store;
        this.folder = folder;
    }

    Reply serviceList(Call c) throws IOException {
        if (!c.is("GET", 3) || !"services".equals(c.seg(0))) throw Call.fail(404, "no such list");
        try {
            return serviceList(c.seg(1));
        } catch (IOException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw Call.fail(500, String.valueOf(e));
        }
    }

    private Reply serviceList(String country) throws Exception {
        Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element services = answer.createElement("services");
        answer.appendChild(services);
        File file = new File(folder, "printservices" + File.separator + "services.xml");
        if (file.isFile()) {
            NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("service");
            for (int i = 0; i < all.getLength(); i++) {
                Element service = (Element) all.item(i);
                NodeList countries = service.getElementsByTagName("country");
                boolean here = countries.getLength() == 0;
                for (int j = 0; j < countries.getLength(); j++) {
                    here |= countries.item(j).getTextContent().trim().equalsIgnoreCase(country);
                }
                if (here) services.appendChild(answer.importNode(service, true));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.transform(new DOMSource(answer), new StreamResult(out));
        return new Reply(200, "application/xml", out.toByteArray());
    }

    Reply partner(Call c) throws IOException {
        if (c.is("POST", 2) && "upload".equals(c.seg(0)) && "desktop_upload.php".equals(c.seg(1))) {
            Map<String, String> form = fields(c);
            int count;
            try {
                count = Integer.parseInt(form.get("num_images"));
            } catch (NumberFormatException e) {
                throw Call.fail(400, "num_images missing");
            }
            for (int i = 1; i <= count; i++) {
                if (form.get("image_" + i) == null || form.get("image_uid_" + i) == null) throw Call.fail(400, "image " + i + " missing");
            }
            Properties order = store.create("printorders", "orderid");
            order.putAll(form);
            order.setProperty("_received", Long.toString(System.currentTimeMillis()));
            store.save("printorders", order);
            String page = "http://print.example/orders/" + order.getProperty("orderid") + "/";
            return new Reply(200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><url>" + page + "</url>").getBytes("UTF-8"));
        }
        if (c.is("GET", 2) && "orders".equals(c.seg(0))) {
            Properties order = store.get("printorders", c.seg(1));
            if (order == null) throw Call.fail(404, "no such order");
            StringBuilder html = new StringBuilder("<h1>Order ").append(Xml.escape(c.seg(1))).append("</h1><p>Goes on at ")
                    .append(Xml.escape(order.getProperty("post_url", ""))).append("</p>");
            int count = (int) DataStore.number(order, "num_images");
            for (int i = 1; i <= count; i++) {
                html.append("<p><a href='").append(Xml.escape(order.getProperty("image_" + i))).append("'><img src='")
                        .append(Xml.escape(order.getProperty("thumbnail_" + i, ""))).append("'></a><br>")
                        .append(Xml.escape(order.getProperty("title_" + i, ""))).append(" (")
                        .append(Xml.escape(order.getProperty("image_width_" + i, ""))).append('x')
                        .append(Xml.escape(order.getProperty("image_height_" + i, ""))).append(")</p>");
            }
            return new Reply(200, "text/html; charset=UTF-8", ("<html><body>" + html + "</body></html>").getBytes("UTF-8"));
        }
        throw Call.fail(404, "no such call");
    }

    /** The text parts of a multipart/form-data body, by name. */
    private static Map<String, String> fields(Call c) throws IOException {
        String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw Call.fail(400, "not multipart");
        String body = new String(c.body(), "ISO-8859-1");
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        Map<String, String> form = new LinkedHashMap<String, String>();
        String[] parts = body.split(java.util.regex.Pattern.quote(boundary));
        for (int i = 1; i < parts.length; i++) {
            int headerEnd = parts[i].indexOf("\r\n\r\n");
            int name = parts[i].indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd || !parts[i].endsWith("\r\n")) continue;
            String value = parts[i].substring(headerEnd + 4, parts[i].length() - 2);
            form.put(parts[i].substring(name + 6, parts[i].indexOf('"', name + 6)),
                    new String(value.getBytes("ISO-8859-1"), "UTF-8"));
        }
        return form;
    }
}
