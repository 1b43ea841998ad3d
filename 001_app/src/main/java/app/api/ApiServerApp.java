/*
 * Serves XML requests posted to /api/call on port 80 and sends each one back, since its process
 * step returns the request document untouched.
 */
package app.api;

import org.w3c.dom.Document;

import app.api.server.ApiHandler;
import app.api.server.ApiRequestHandler;

public class ApiServerApp implements ApiHandler
{
	public ApiServerApp()
	{
		ApiRequestHandler handler = new ApiRequestHandler( 80, "/api/call", this );
		handler.start();
	}
	
	public Document process( Document doc )
	{
		// Any in-place edits made here would reach the reply.
		return doc;
	}
	
	public static void main( String[] args )
	{
		new ApiServerApp();
	}
}
