/*
 * Result for requests whose success carries no body.
 */
package app.web.api;

public class NoContentResult extends ApiResponse {

	public NoContentResult() {
		super(STATUS_OK);
	}

	public NoContentResult(int status) {
		super(status);
	}

}
