/*
 * A reply that carries only a status: STATUS_OK when built without arguments.
 */
package app.web.api;

public class BasicStatusResponse extends ApiResponse {

    public BasicStatusResponse() {
        super(STATUS_OK);
    }

    public BasicStatusResponse(int statusCode) {
        super(statusCode);
    }

}
