/*
 * Carries the status code and raw body from one HttpRequest call and can parse that body into a
 * DOM Document on demand. Each getDocument call parses the body again.
 */
package http.client;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class HttpResult {

	private int statusCode = 0;
	private byte[] body = null;
	
	public HttpResult(int statusCode, byte[] body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}
	
	public byte[] getBody() {
		return body;
	}

	public Document getDocument() {
		try {
			InputStream input = new ByteArrayInputStream(body);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Turning off external entities and external DTD loading stops a response body from
			// making the parser fetch other files or URLs. A parser that does not support one of
			// these features throws, which also gives null.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    	DocumentBuilder builder = factory.newDocumentBuilder();
	    	Document doc = builder.parse(input);

	    	input.close();
	    	
	    	return doc;
			
		} catch (Exception ex) {
			// Null results from any parse failure and from a null body.
			return null;
		}
	}

}
