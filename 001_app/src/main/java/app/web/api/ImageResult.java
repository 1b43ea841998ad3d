/*
 * Holds downloaded image bytes, or only a status when there are none.
 */
package app.web.api;

public class ImageResult extends ApiResponse {

	private byte[] bytes;

	/**
	 * The no-argument form means a generic failure and carries STATUS_ERROR.
	 */
	public ImageResult() {
		super(STATUS_ERROR);
	}

	public ImageResult(int statusCode) {
		super(statusCode);
	}

	/**
	 * Marks the result STATUS_OK even when bytes is null.
	 */
	public ImageResult(byte[] bytes) {
		super(STATUS_OK);
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

}
