/*
 * Holds either a body with its content type, for success replies, or a status code with a reason,
 * for error replies. Each constructor fills only its own pair and leaves the other fields null or
 * zero.
 */
package http.server;

public class Response {

	private String contentType = null;
	private byte[] body = null;
	
	
	private int code = 0;
	private String reason = null;
	
	public Response(byte[] body, String contentType) {
		this.body = body;
		this.contentType = contentType;
	}

	public Response(int code, String reason) {
		this.code = code;
		this.reason = reason;
	}

	public String getContentType() {
		return contentType;
	}
	
	/**
	 * Throws NullPointerException for a Response built from a code and reason, because its body is
	 * null.
	 */
	public int getContentLength() {
		return body.length;
	}
	
	public byte[] getBody() {
		return body;
	}

	public int getCode() {
		return code;
	}

	public String getReason() {
		return reason;
	}
	
}
