/*
 * Server callback: the path-only form answers GET and HEAD, and the stream form answers POST with
 * its body.
 */
package http.server;

import java.io.InputStream;

public interface RequestHandler {

	Response handle(String path);
	
	Response handle(String path, InputStream input);
	
}
