/*
 * A result that carries only a status code.
 */
package app.web.api;

public class StatusResult extends ApiResponse {

	public StatusResult(int status) {
		super(status);
	}

}
