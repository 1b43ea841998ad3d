/*
 * Posts one XML request element to api/orders/, holding an order's title, subtitle, comment, image
 * count and byte size, and logs the request and the response; send reports only whether the
 * service answered 201.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

/**
 * Tells the service that a print order was handed to a print service.
 */
public class OrderNotification extends ApiRequest {

	private String title;
	private String subtitle;
	private String comment;
	private int imageCount;
	private int totalBytes;
	private String token;

	public OrderNotification(String title, String subtitle, String comment, int imageCount, int totalBytes, String token) {
		this.title = title;
		this.subtitle = subtitle;
		this.comment = comment;
		this.imageCount = imageCount;
		this.totalBytes = totalBytes;
		this.token = token;
	}

	/**
	 * Only 201 is success; anything else gives status 100.
	 */
	public ApiResponse send() {
		logStart(getClass().getName());
		try {
			// The document is built fresh on each send, so calling send twice posts two
			// notifications.
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			// A null title, subtitle or comment still goes out as an empty element.
			appendTextElement(doc, root, "title", title);
			appendTextElement(doc, root, "subtitle", subtitle);
			appendTextElement(doc, root, "comment", comment);
			// Counts go as decimal text; for example, 12 images and 3500000 bytes give
			// <images>12</images> and <bytes_size>3500000</bytes_size>.
			appendTextElement(doc, root, "images", Integer.toString(imageCount));
			appendTextElement(doc, root, "bytes_size", Integer.toString(totalBytes));
			String url = ApiUrls.apiBaseUrl + "api/orders/?token=" + token;
			logRequest("POST", url, doc);
			HttpResult res = new HttpRequest(url, HttpRequest.POST).sendDocument(doc);
			logResponse(Integer.toString(res.getStatusCode()), res.getBody());
			if (res.getStatusCode() == 201) {
				return new ApiResponse(ApiResponse.STATUS_OK);
			}
		} catch (Throwable e) {
		}
		// Any Throwable also ends here, whether it comes from building the document or from the
		// request itself.
		return new ApiResponse(ApiResponse.STATUS_ERROR);
	}

}
