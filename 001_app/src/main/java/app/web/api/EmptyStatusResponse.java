/*
 * A reply with only a status: the no-argument constructor sets STATUS_OK, and the other takes any
 * code.
 */
package app.web.api;

public class EmptyStatusResponse extends ApiResponse {

    public EmptyStatusResponse(int statusCode) {
        super(statusCode);
    }

    public EmptyStatusResponse() {
        super(ApiResponse.STATUS_OK);
    }

}
