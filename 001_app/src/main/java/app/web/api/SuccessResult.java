/*
 * An ApiResponse that carries only a status: STATUS_OK from the no-argument constructor, or the
 * code that is passed in.
 */
package app.web.api;

public class SuccessResult extends ApiResponse {
	public SuccessResult() {
		super(STATUS_OK);
	}

	public SuccessResult(int s) {
		super(s);
	}
}
