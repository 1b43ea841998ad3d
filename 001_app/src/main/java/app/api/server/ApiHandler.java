package app.api.server;

import org.w3c.dom.Document;

/**
 * Interface for handling individual API requests.
 */
public interface ApiHandler
{
	/**
	 * Process the input request document.
	 * @param doc a document, parsed from XML, that repesents the input request
	 * @return the processed document
	 */
	public Document process( final Document doc );
}
