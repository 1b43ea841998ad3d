/*
 * Connects an HTTP server to an ApiHandler over XML. A request body is parsed into a DOM document,
 * passed to the handler, and serialized back as a text/xml reply. The constructor only builds the
 * server, and start() begins serving, so callers construct first and then start. Requests without
 * a body get a fixed XML error document.
 */
package app.api.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import http.server.HttpServer;
import http.server.RequestHandler;
import http.server.Response;

public class ApiRequestHandler implements RequestHandler
{
	private int port;
	private String path;
	private ApiHandler handler;
	private HttpServer server;
	
	public ApiRequestHandler( int port, String path, ApiHandler handler )
	{
		this.port = port;
		this.path = path;
		this.handler = handler;
		server = new HttpServer( port, this );
	}

	public void start()
	{
		server.start();
	}
	
	/**
	 * A request without a body gets the same fixed error document whatever its path.
	 */
	public Response handle( String rawPath )
	{
		return new Response(
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?><error>GET request not allowed</error>".getBytes(),
			"text/xml"
		);
	}

	public Response handle( String rawPath, InputStream stream )
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations so request bodies cannot pull in external entities
			factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
			Document doc = factory.newDocumentBuilder().parse( stream );
			// The reply is serialized from doc, not from the value process returns, so only
			// in-place changes reach the client.
			handler.process( doc );
			
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			DOMSource src = new DOMSource( doc );
			StreamResult dst = new StreamResult( outStream );
			// The default Transformer is an identity copy, so the document is written out as it
			// stands.
			TransformerFactory.newInstance().newTransformer().transform( src, dst );
			outStream.close();
			
			byte[] content = outStream.toByteArray();
			
			return new Response( content, "text/xml" );
		}
		catch ( Throwable exception )
		{
			// Any failure in parsing, handling or serializing yields null instead of a response.
			return null;
		}
		
	}
}
