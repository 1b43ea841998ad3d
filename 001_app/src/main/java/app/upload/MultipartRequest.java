package app.upload;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import app.util.RateLimiter;
import app.util.TrafficStats;

/**
 * A multipart/form-data POST: fields and file parts are streamed as they are added, finish()
 * sends the closing boundary and hands back the response body. File bytes go through the
 * bandwidth limit and are counted in the traffic statistics.
 */
public class MultipartRequest {

	private HttpURLConnection connection;
	private OutputStream output;
	private String boundary;
	private int responseCode = -1;

	public MultipartRequest(URL url) throws IOException {
		boundary = "----" + Long.toHexString(new Random().nextLong()) + Long.toHexString(System.currentTimeMillis());
		connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setChunkedStreamingMode(8192);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	public MultipartRequest(String url) throws IOException {
		this(new URL(url));
	}

	private OutputStream getOutput() throws IOException {
		if (output == null) {
			output = connection.getOutputStream();
		}
		return output;
	}

	private void writeText(String text) throws IOException {
		getOutput().write(text.getBytes("UTF-8"));
	}

	public void addField(String name, String value) throws IOException {
		writeText("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		writeText(value == null ? "" : value);
		writeText("\r\n");
	}

	public void addFileStream(String field, String fileName, InputStream in, String contentType) throws IOException {
		writeText("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + contentType + "\r\n\r\n");
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			RateLimiter.getInstance().throttleWrite(count);
			getOutput().write(buffer, 0, count);
			TrafficStats.getInstance().recordUpload(count);
		}
		writeText("\r\n");
	}

	/**
	 * Sends the closing boundary and returns the response body, the error body for codes of 400
	 * and above.
	 */
	public InputStream finish() throws IOException {
		writeText("--" + boundary + "--\r\n");
		output.close();
		responseCode = connection.getResponseCode();
		InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
		return in != null ? in : new ByteArrayInputStream(new byte[0]);
	}

	public int getResponseCode2() {
		return responseCode;
	}

}
