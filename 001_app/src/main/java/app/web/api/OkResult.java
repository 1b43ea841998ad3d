/*
 * Bodiless result; the no-argument form means STATUS_OK.
 */
package app.web.api;

public class OkResult extends ApiResponse {

	public OkResult() {
		super(STATUS_OK);
	}

	public OkResult(int status) {
		super(status);
	}

}
