package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

/**
 * Shares an album by mail: the service sends the subject and message with the album's link to
 * each recipient, and to the sender too when copyToSender is set.
 */
public class SendTask extends ApiRequest {

	private String albumId;
	private String subject;
	private String message;
	private String[] recipients;
	private boolean copyToSender;
	private String token;

	public SendTask(String albumId, String subject, String message, String[] recipients, boolean copyToSender, String token) {
		this.albumId = albumId;
		this.subject = subject;
		this.message = message;
		this.recipients = recipients;
		this.copyToSender = copyToSender;
		this.token = token;
	}

	/**
	 * Only 201 is success; anything else gives status 100.
	 */
	public ApiResponse getResult() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			appendTextElement(doc, root, "subject", subject);
			appendTextElement(doc, root, "message", message);
			for (int i = 0; i < recipients.length; i++) {
				appendTextElement(doc, root, "recipient", recipients[i]);
			}
			appendTextElement(doc, root, "copy_to_sender", formatBoolean(copyToSender));
			String url = ApiUrls.apiBaseUrl + "api/albums/" + albumId + "/invitations/?token=" + token;
			logRequest("POST", url, doc);
			HttpResult res = new HttpRequest(url, HttpRequest.POST).sendDocument(doc);
			logResponse(Integer.toString(res.getStatusCode()), res.getBody());
			if (res.getStatusCode() == 201) {
				return new ApiResponse(ApiResponse.STATUS_OK);
			}
		} catch (Throwable e) {
		}
		return new ApiResponse(ApiResponse.STATUS_ERROR);
	}

}
