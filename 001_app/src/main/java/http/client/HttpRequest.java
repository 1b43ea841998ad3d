/*
 * Sends one HTTP request per call through HttpURLConnection, using the URL and method fixed at
 * construction, and wraps the status and the fully read body in an HttpResult. send has no body.
 * sendBytes writes a byte array, and sendDocument serializes a DOM Document to bytes and passes
 * them to sendBytes. Both senders label the content as XML, send the current localized language as
 * Accept-Language, record traffic in TrafficStats, read the error stream for statuses 400 and up,
 * and unzip gzip-encoded bodies. Any exception gives a null result, so callers cannot tell a
 * network failure from a malformed URL.
 */
package http.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import app.util.CollectionUtil;
import app.util.FileUtils;
import app.util.TrafficStats;
import w.a.d.i18n.LocalizedStrings;

public class HttpRequest {

	private static final boolean debug = false;
	
	private String url = null;
	/**
	 * Holds one of the constants below. Any other value leaves HttpURLConnection on its default
	 * method, GET.
	 */
	private int method = 0;
	
	public static final int GET = 0;
	public static final int POST = 1;
	public static final int PUT = 2;
	public static final int DELETE = 3;
	
	public HttpRequest(String url, int method) {
		this.url = url;
		this.method = method;
	}
	
	public HttpResult send() {
		try {
			URL u = new URL(url);
			HttpURLConnection huc = (HttpURLConnection)u.openConnection();

			switch (this.method) {
				case GET: huc.setRequestMethod("GET"); break;
				case POST: huc.setRequestMethod("POST"); break;
				case PUT: huc.setRequestMethod("PUT"); break;
				case DELETE: huc.setRequestMethod("DELETE"); break;
			}
			
			huc.setRequestProperty("Content-Type", "application/xml");
			huc.setRequestProperty("Accept-Language", LocalizedStrings.getInstance().getLocale().getLanguage());			
			
			// getResponseCode sends the request and reads the status line, so every header must be
			// set before this call.
			int code = huc.getResponseCode();
			boolean gzipped = "gzip".equals(huc.getContentEncoding());
			
			InputStream input;
			
			// For 4xx and 5xx statuses getInputStream would throw, so the error stream is read
			// instead. It may be null when the server sent no body, which gives empty content.
			if (code >= 400) input = huc.getErrorStream();
			else input = huc.getInputStream();

			byte[] content;
			
			if (input != null) {
				content = FileUtils.readStream(input);
				// Downloads are counted before decompression, so the statistics show bytes on the
				// wire.
				if (content != null) TrafficStats.getInstance().recordDownload(content.length);
				
				if (gzipped) {
					if (content != null && content.length > 0) {
						// Only non-empty content is unzipped, because a GZIPInputStream over zero
						// bytes throws while reading its header.
						content = FileUtils.readStream(new GZIPInputStream(new ByteArrayInputStream(content)));
					}
				}
				
				input.close();
				
			} else {
				content = new byte[0];
			}
			
			return new HttpResult(code, content);
		} catch (Exception ex) {
			// Any failure ends here, including a connection error or a corrupt gzip stream.
			return null;
		}
	}

	public HttpResult sendBytes(byte[] b) {
		try {
			URL u = new URL(url);
			HttpURLConnection huc = (HttpURLConnection)u.openConnection();

			// setDoOutput must be set before getOutputStream, or HttpURLConnection refuses to give
			// an output stream.
			huc.setDoInput(true);
			huc.setDoOutput(true);
			huc.setUseCaches(false);

			switch (this.method) {
				case GET: huc.setRequestMethod("GET"); break;
				case POST: huc.setRequestMethod("POST"); break;
				case PUT: huc.setRequestMethod("PUT"); break;
				case DELETE: huc.setRequestMethod("DELETE"); break;
			}
			
			// The length comes from b, so a null array throws here and the call returns null.
			huc.setRequestProperty("Content-Length", Integer.toString(b.length));
			huc.setRequestProperty("Content-Type", "application/xml");
			huc.setRequestProperty("Accept-Language", LocalizedStrings.getInstance().getLocale().getLanguage());
			
			OutputStream output = huc.getOutputStream();
			output.write(b);
			// The upload is counted only after the write succeeded.
			TrafficStats.getInstance().recordUpload(b.length);
			output.close();
			
			int code = huc.getResponseCode();
			boolean gzipped = "gzip".equals(huc.getContentEncoding());
			
			InputStream input;
			
			if (code >= 400) input = huc.getErrorStream();
			else input = huc.getInputStream();

			byte[] content;
			
			if (input != null) {
				content = FileUtils.readStream(input);
				if (content != null) TrafficStats.getInstance().recordDownload(content.length);
				
				if (gzipped) {
					if (content != null && content.length > 0) {
						content = FileUtils.readStream(new GZIPInputStream(new ByteArrayInputStream(content)));
					}
				}
				
				input.close();
				
			} else {
				content = new byte[0];
			}
			
			return new HttpResult(code, content);
		} catch (Exception ex) {
			return null;
		}
	}

	public HttpResult sendDocument(Document doc) {
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(output);

			TransformerFactory factory = TransformerFactory.newInstance();
			// A Transformer created without a stylesheet copies the DOM unchanged, so the output
			// is the document serialized as XML bytes.
			Transformer tf = factory.newTransformer();

			tf.transform(source, result);
			
			output.close();
			
			// This reuses the URL and method given at construction, so the document is sent with
			// whichever method that was.
			return sendBytes(output.toByteArray());
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Maps each available locale's country code to its display name in the "cs" locale. Duplicate
	 * codes collapse in the Hashtable, where the last locale wins, and language-only locales add
	 * the empty code. Each entry is added through CollectionUtil.insert, then every entry is
	 * printed in UTF-8 as an HTML option line to a fixed file.
	 */
	public static void exportCountries(String[] args) {
		Locale[] list = Locale.getAvailableLocales();
		Hashtable dt = new Hashtable();

		for (int n = 0; n < list.length; n++) {
			dt.put(list[n].getCountry(), list[n].getDisplayCountry(new Locale("cs")));
		}
		
		@SuppressWarnings("unchecked") Vector v = new Vector();

		Enumeration enm = dt.keys();
		
		final class Country {
			private String value = null;
			private String label = null;
			
			public Country(String value, String label) {
				this.value = value;
				this.label = label;
			}
			
			public String getValue() {
				return this.value;
			}
			
			public String getLabel() {
				return this.label;
			}
			
			public String toString() {
				return this.label;
			}
		}

		while (enm.hasMoreElements()) {
			String key = (String)enm.nextElement();
			String name = (String)dt.get(key);

			Country c = new Country(key, name);
			
			CollectionUtil.insert(c, v);
	    }

		try {
			PrintStream ps = new PrintStream(new FileOutputStream(new File("K:\\cs_countries.txt")), true, "UTF-8");
			
			for (int n = 0; n < v.size(); n++) {
				Country c = (Country)v.elementAt(n);
				
				ps.println("<"+"option value='" + c.getValue() + "'>" + c.getLabel() + "</"+"option>");
			}
			
			ps.close();
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
