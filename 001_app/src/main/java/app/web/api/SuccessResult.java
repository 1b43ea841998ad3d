package app.web.api;

/**
 * The no-argument form means status 0. The int form carries a failure status.
 */
public class SuccessResult extends ApiResponse {
	public SuccessResult() {
		super(0);
	}

	public SuccessResult(int s) {
		super(s);
	}
}
