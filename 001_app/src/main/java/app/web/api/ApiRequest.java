/*
 * Builds the XML bodies of web service calls and writes each call's start, request and response to
 * the app log under one tag. A subclass calls logStart first, builds a Document with newDocument
 * and appendTextElement, logs it with logRequest before sending, then passes the status and raw
 * body to logResponse.
 */
package app.web.api;

import java.io.StringWriter;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.log.AppLogger;

/**
 * Base of the web service calls: builds the XML request bodies and logs each call under
 * remoteName.
 */
public class ApiRequest {

	/**
	 * The tag that every log line of this request carries; a subclass can set its own.
	 */
	protected String remoteName = "WebApi";

	protected void logStart(String name) {
		AppLogger.getInstance().log(remoteName, name);
	}

	/**
	 * The text of a password element is not logged.
	 */
	protected void logRequest(String method, String url, Document body) {
		String text = method + " " + url;
		if (body != null) {
			// Any failure while building the XML text is swallowed, so only the method and URL are
			// logged and the call itself goes on.
			try {
				// Masks a deep copy, because callers log the document before they send it, and the
				// real password must still go out.
				Document copy = (Document) body.cloneNode(true);
				NodeList list = copy.getElementsByTagName("password");
				for (int i = 0; i < list.getLength(); i++) {
					list.item(i).setTextContent("********");
				}
				StringWriter out = new StringWriter();
				// Serializes the masked copy as XML text, which is appended after the method and
				// URL.
				Transformer tf = TransformerFactory.newInstance().newTransformer();
				tf.transform(new DOMSource(copy), new StreamResult(out));
				text += " " + out.toString();
			} catch (Exception e) {
			}
		}
		AppLogger.getInstance().log(remoteName, text);
	}

	protected void logResponse(String status, byte[] body) {
		String text = status;
		if (body != null) {
			try {
				// The body is decoded as UTF-8; if that fails, the status alone is logged.
				text += " " + new String(body, "UTF-8");
			} catch (Exception e) {
			}
		}
		AppLogger.getInstance().log(remoteName, text);
	}

	protected Document newDocument() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/**
	 * Appends &lt;name&gt;value&lt;/name&gt; to parent; a null value is sent as an empty element.
	 */
	protected void appendTextElement(Document doc, Element parent, String name, String value) {
		Element element = doc.createElement(name);
		element.appendChild(doc.createTextNode(value == null ? "" : value));
		parent.appendChild(element);
	}

	protected String formatBoolean(boolean value) {
		// Booleans travel as 1 and 0, as in copy_to_sender.
		return value ? "1" : "0";
	}

	/**
	 * Dates travel as milliseconds since 1970 in decimal.
	 */
	protected String formatDate(long time) {
		return Long.toString(time);
	}

	protected String urlEncode(String text) {
		try {
			// For example, "a b&c" becomes "a+b%26c"; if encoding fails, the text is returned
			// unchanged.
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

}
