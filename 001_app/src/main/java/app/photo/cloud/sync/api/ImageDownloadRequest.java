package app.photo.cloud.sync.api;

import http.client.HttpRequest;
import http.client.HttpResult;
import app.web.api.ApiRequest;
import app.web.api.ApiResponse;
import app.web.api.ApiUrls;
import app.web.api.ImageResult;

/**
 * Downloads a soundtrack's audio bytes from the soundtracks base URL.
 */
public class ImageDownloadRequest extends ApiRequest {

	private String soundtrackId;

	public ImageDownloadRequest(String soundtrackId) {
		this.soundtrackId = soundtrackId;
		this.remoteName = "Download:soundtracks";
	}

	/**
	 * Any code below 300 gives the bytes, 404 is reported on its own, anything else gives 100.
	 */
	public ImageResult run() {
		logStart(getClass().getName());
		try {
			String url = ApiUrls.soundtracksBaseUrl + soundtrackId + "/";
			logRequest("GET", url, null);
			HttpResult res = new HttpRequest(url, HttpRequest.GET).send();
			logResponse(Integer.toString(res.getStatusCode()), null);
			if (res.getStatusCode() < 300) {
				return new ImageResult(res.getBody());
			} else if (res.getStatusCode() == 404) {
				return new ImageResult(ApiResponse.STATUS_NOT_FOUND);
			}
		} catch (Throwable e) {
		}
		return new ImageResult();
	}

}
