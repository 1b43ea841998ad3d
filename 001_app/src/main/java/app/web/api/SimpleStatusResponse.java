/*
 * A reply with only a status and no body: STATUS_OK by default, or a given code.
 */
package app.web.api;

public class SimpleStatusResponse extends ApiResponse {

    public SimpleStatusResponse() {
        super(STATUS_OK);
    }

    public SimpleStatusResponse(int statusCode) {
        super(statusCode);
    }

}
