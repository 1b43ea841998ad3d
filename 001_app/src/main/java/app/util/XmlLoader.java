package app.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Utility class for loading XML from a web site or file.
 */
public class XmlLoader
{
    /**
     * Load an XML Document from a URL.
     *
     * @param url  The address to load the document from.
     * @return An XML Document parsed from a URL, or null if some failure 
     *         occurred.
     */
    public static Document loadXml(String url)
    {
        try
        {
            byte[] record = fetchBytes(url);
	    if (record == null)
	    {
		return null;
	    }

	    InputStream btMem 
		= new ByteArrayInputStream(record);

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Keep external entities and DTDs out of the parse.
            factory.setFeature(
                "http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature(
                "http://xml.org/sax/features/external-parameter-entities", false);
            factory.setFeature(
                "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            factory.setExpandEntityReferences(false);

            Document doc    = factory
                .newDocumentBuilder().parse(btMem);

	    btMem.close();
            return doc;
        }
        catch (Exception ex)
        {
        }
	return null;
    }
    
    public static byte[] fetchBytes(String urlstr)
    {
        try
        {
            URL url = new URL(urlstr);
            InputStream urlIn = url.openConnection().getInputStream();
            byte[] record = FileUtils.readStream(urlIn);

	    urlIn.close();
	    return record;
        }
        catch (Exception ex)
        {
        }
	return null;
    }
}
