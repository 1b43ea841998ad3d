/*
 * Starts the server once through ApiServerApp.main and waits until port 80 accepts connections.
 * Each test then talks to /api/call through HttpURLConnection. One test expects a posted XML
 * document back unchanged apart from its declaration. Another expects status 400 with an empty
 * error body for input that is not XML, and the third reads the error document sent for a GET.
 */
package app.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The echo API server, started as its users start it: ApiServerApp.main, port 80, /api/call. */
class EchoApiServerTest {

	private static final String URL_ = "http://localhost:80/api/call";

	@BeforeAll
	static void startServer() throws Exception {
		ApiServerApp.main(new String[0]);
		// Polls by opening and closing a socket every 100 ms. At the 51st failure (i == 50) the
		// last IOException is rethrown, which gives startup about five seconds.
		for (int i = 0; ; i++) {
			try {
				new Socket("localhost", 80).close();
				return;
			} catch (java.io.IOException e) {
				if (i == 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	private static String read(HttpURLConnection c) throws Exception {
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b = in.read(); b >= 0; b = in.read()) out.write(b);
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}

	@Test
	void answersPostedDocumentWithTheDocument() throws Exception {
		String doc = "<request id=\"7\"><call name=\"album.list\">caf\u00e9</call><token/></request>";
		HttpURLConnection c = (HttpURLConnection) new URL(URL_).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml");
		OutputStream out = c.getOutputStream();
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + doc).getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
		assertEquals("text/xml", c.getContentType());
		// The reply's leading XML declaration is removed before the comparison, so its exact
		// attributes do not matter. Everything after it must equal the posted document.
		assertEquals(doc, read(c).replaceFirst("^<\\?xml[^>]*\\?>", ""));
	}

	@Test
	void answersABodyThatIsNotXmlWithAnErrorAndCloses() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(URL_).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setReadTimeout(10000);
		OutputStream out = c.getOutputStream();
		out.write("not xml".getBytes("UTF-8"));
		out.close();
		assertEquals(400, c.getResponseCode());
		InputStream in = c.getErrorStream();
		// A null error stream is treated the same as an empty one.
		assertEquals(-1, in == null ? -1 : in.read());
	}

	@Test
	void refusesGet() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(URL_).openConnection();
		// A connection opened without setting a method sends GET. read uses getInputStream, which
		// throws for a status of 400 or above, so this test passes only when the refusal comes
		// with a success status.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><error>GET request not allowed</error>", read(c));
	}
}
