/*
 * Uploads image bytes to an album as a multipart request whose file part is labelled image/jpeg,
 * and reports the outcome as a BasicStatusResponse. The type picks both the upload host and the
 * path segment. The full reply is read and logged before the status is checked. Any code below 400
 * counts as success.
 */
package app.web.api;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import app.util.FileUtils;
import app.upload.MultipartRequest;

public class UploadPhoto extends ApiRequest {
	
	private String albumId;
	private String fileName;
	private byte[] imageData;
	private String token;
	private int type;
	
	public UploadPhoto(String albumId, String fileName, byte[] imageData, String token, int type) {
		this.albumId = albumId;
		this.fileName = fileName;
		this.imageData = imageData;
		this.token = token;
		this.type = type;
	}

	public BasicStatusResponse upload() {
		logStart(getClass().getName() + "("+type+")");
		
		try {
			// type 1 uploads a preview, anything else an original
			String baseUrl = type == 1 ? ApiUrls.thumbnailsUpBaseUrl : ApiUrls.originalsUpBaseUrl;
			String url = baseUrl + "albums/" + albumId + "/";
			url += type == 1 ? "previews" : "originals";
			url += "/";
			url += "?token=" + token;

			// A MultipartRequest is used here instead of HttpRequest. finish returns the response
			// stream, which is closed in finally after it is read.
			URL uploadUrl = new URL(url);
			MultipartRequest req = new MultipartRequest(uploadUrl);
			req.addFileStream("file", fileName, new ByteArrayInputStream(imageData), "image/jpeg");
			InputStream is = req.finish();
		
			try {
				byte[] responseBytes = FileUtils.readStream(is);
				logResponse(Integer.toString(req.getResponseCode2()), responseBytes);
			} finally {
				is.close();
			}
	
			// The response code is read a second time for this check. Every code below 400,
			// including 3xx, gives success; the rest give STATUS_ERROR.
			if (req.getResponseCode2() < 400) {
				return new BasicStatusResponse();
			}
		} catch (Throwable e) {
		}

		return new BasicStatusResponse(ApiResponse.STATUS_ERROR);
	}
	
}
