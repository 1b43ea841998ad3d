/*
 * Serves one accepted socket on its own thread. run reads the request line and headers and records
 * Content-Length. It then sends GET, HEAD or POST to the RequestHandler and writes an HTTP/1.0
 * response with Connection: close before closing the socket. Other methods, and request lines
 * without a space, get no response; the socket is just closed. contentLength is per-instance state
 * set while headers are parsed and used later by servePost, so all headers are read before any
 * handler runs. Every success response reports status 200, whatever the Response holds.
 */
package http.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.text.DateFormat;
import java.util.Date;

public class ClientHandler extends Thread {

	private Socket socket = null;
	private RequestHandler handler = null;
	private String lineSeparator = "\r\n";
	/**
	 * -1 means no Content-Length header was seen; servePost then passes the raw socket stream to
	 * the handler.
	 */
	private int contentLength = -1;
	
	public ClientHandler(Socket socket, RequestHandler handler) {
		this.socket = socket;
		this.handler = handler;
	}
		
	public void run() {
		try {
			InputStream requestStream = socket.getInputStream();
			OutputStream responseStream = socket.getOutputStream();

			String action = readLine(requestStream);

			int n = action.indexOf(" ");

			if (n > 0) {
				String token = action.substring(0, n);
				// For example, "GET /a/b?x=1 HTTP/1.1" gives token "GET" and path "/a/b?x=1", so
				// the query stays in the path. Without a protocol version, everything after the
				// first space is kept.
				String path = action.substring(n + 1, action.length()).replaceFirst(" HTTP/\\S*$", "").trim();

				// Headers end at the first empty line. At end of stream readLine also returns "",
				// so the loop stops there too.
				for (String header = readLine(requestStream); header.length() > 0; header = readLine(requestStream)) {
					if (header.toLowerCase().startsWith("content-length:")) {
						// The check ignores case, and with duplicate headers the last one wins. A
						// non-numeric value throws NumberFormatException, which run catches, so
						// the socket is closed without any response.
						contentLength = Integer.parseInt(header.substring(15).trim());
					}
				}

				if ("GET".equals(token)) {					
					serveGet(path, requestStream, responseStream);
					
				} else if ("HEAD".equals(token)) {
					serveHead(path, requestStream, responseStream);
				} else if ("POST".equals(token)) {
					servePost(path, requestStream, responseStream);
				}			

			}

			// Closing a socket stream also closes the socket. The finally block closes the socket
			// again so that this also happens after an exception.
			responseStream.close();
			requestStream.close();
			socket.close();

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void serveGet(String path, InputStream request, OutputStream response) throws IOException {
		Response res = handler.handle(path);
		PrintStream writer = new PrintStream(response);

		writer.print("HTTP/1.0 200 OK" + lineSeparator);
		writer.print("Date: " + DateFormat.getDateTimeInstance().format(new Date()) + lineSeparator);
		writer.print("Content-Type: " + res.getContentType() + lineSeparator);
		// This must equal the number of bytes written after the blank line, since the body is sent
		// raw from the same Response.
		writer.print("Content-Length: " + res.getContentLength() + lineSeparator);
		writer.print("Connection: close" + lineSeparator);
		writer.print(lineSeparator);
		writer.write(res.getBody());
		
		writer.close();
	}
	
	/**
	 * Sends the same headers as GET, including the Content-Length of the unsent body, so a HEAD
	 * client learns the size. The handler still builds the full body.
	 */
	private void serveHead(String path, InputStream request, OutputStream response) throws IOException {
		Response res = handler.handle(path);
		PrintStream writer = new PrintStream(response);

		writer.print("HTTP/1.0 200 OK" + lineSeparator);
		writer.print("Date: " + DateFormat.getDateTimeInstance().format(new Date()) + lineSeparator);
		writer.print("Content-Type: " + res.getContentType() + lineSeparator);
		writer.print("Content-Length: " + res.getContentLength() + lineSeparator);
		writer.print("Connection: close" + lineSeparator);
		writer.print(lineSeparator);
		
		writer.close();
	}
	
	private void servePost(String path, InputStream request, OutputStream response) throws IOException {
		InputStream body = request;
		if (contentLength >= 0) {
			// The body is buffered as it arrives, so a declared length alone allocates nothing.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			// Reads exactly contentLength bytes in chunks of at most 8192; 20000 takes 8192, 8192,
			// then 3616. If the stream ends early, EOFException is thrown and a short body never
			// reaches the handler.
			for (int left = contentLength, n; left > 0; left -= n) {
				n = request.read(chunk, 0, Math.min(left, chunk.length));
				if (n < 0) throw new EOFException();
				bytes.write(chunk, 0, n);
			}
			// The handler gets only the declared bytes, so it cannot read past the body into the
			// socket.
			body = new ByteArrayInputStream(bytes.toByteArray());
		}
		Response res = handler.handle(path, body);
		PrintStream writer = new PrintStream(response);

		// The handler gives no answer for a body it can't read (not XML): the client gets the
		// error and the exchange ends.
		if (res == null) {
			res = new Response(400, "Bad Request");
			writer.print("HTTP/1.0 " + res.getCode() + " " + res.getReason() + lineSeparator);
			writer.print("Connection: close" + lineSeparator);
			writer.print(lineSeparator);
			writer.close();
			return;
		}

		writer.print("HTTP/1.0 200 OK" + lineSeparator);
		writer.print("Date: " + DateFormat.getDateTimeInstance().format(new Date()) + lineSeparator);
		writer.print("Content-Type: " + res.getContentType() + lineSeparator);
		writer.print("Content-Length: " + res.getContentLength() + lineSeparator);
		writer.print("Connection: close" + lineSeparator);
		writer.print(lineSeparator);
		writer.write(res.getBody());
		
		writer.close();
	}

	// Reads up to and including the next '\n', dropping any '\r'
	private String readLine(InputStream input) throws IOException {
		StringBuffer buf = new StringBuffer();
		
		while (true) {
			int b = input.read();
			
			if (b >= 0 && b != '\r' && b != '\n') {
				// Casting each byte to char reads header bytes as ISO-8859-1.
				buf.append((char)b);
			}			
			
			// At end of stream, whatever was read so far is returned, possibly "", so callers see
			// an empty line instead of an exception.
			if (b < 0 || b == '\n') break;
		}
		
		return buf.toString();
	}
	
}
