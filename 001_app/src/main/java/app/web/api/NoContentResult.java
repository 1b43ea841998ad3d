package app.web.api;

public class NoContentResult extends ApiResponse {

	public NoContentResult() {
		super(0);
	}

	public NoContentResult(int status) {
		super(status);
	}

}
