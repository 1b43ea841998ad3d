/*
 * Uploads a soundtrack's audio bytes to the soundtracks upload base URL as a multipart POST with
 * one file part. The response code is then mapped to STATUS_OK or STATUS_ERROR.
 */
package app.web.api;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import app.upload.MultipartRequest;
import app.util.FileUtils;

public class SoundtrackUpload extends ApiRequest {
	private String userId;
	private String soundtrackId;
	private byte[] audioData;
	private String token;

	public SoundtrackUpload(String userId, String soundtrackId,
			byte[] audioData, String token) {
		this.userId = userId;
		this.soundtrackId = soundtrackId;
		this.audioData = audioData;
		this.token = token;
		remoteName = "SoundtrackUpload";
	}

	public ApiResponse uploadSoundtrack() {
		logStart(getClass().getName());
		try {
			String baseUrl = ApiUrls.soundtracksUpBaseUrl + "users/"
					+ userId + "/soundtracks/" + soundtrackId + "/";
			String urlString = baseUrl + "?token=" + token;
			logRequest("POST", urlString, null);
			URL url = new URL(urlString);
			MultipartRequest r = new MultipartRequest(url);
			// The whole audio array is wrapped in memory and sent as the "file" part, named by the
			// soundtrack id, with the type audio/mpeg.
			ByteArrayInputStream b = new ByteArrayInputStream(audioData);
			r.addFileStream("file", soundtrackId, b, "audio/mpeg");
			// finish() returns the response stream, which is read in full for logging. The finally
			// block closes the stream even if reading throws, and the exception then reaches the
			// outer catch.
			InputStream is = r.finish();
			try {
				byte[] bo = FileUtils.readStream(is);
				logResponse(Integer.toString(r.getResponseCode2()), bo);
			} finally {
				is.close();
			}
			// Any code below 400 counts as success, so a 201 or a 302 gives STATUS_OK, while 400
			// and above give STATUS_ERROR.
			if (r.getResponseCode2() < 400) {
				return new ApiResponse(ApiResponse.STATUS_OK);
			} else {
				return new ApiResponse(ApiResponse.STATUS_ERROR);
			}
		} catch (Throwable t) {
			return new ApiResponse(ApiResponse.STATUS_ERROR);
		}
	}
}
