/*
 * Checked exception without a message that XmlParser throws for every syntax or end-of-input
 * failure.
 */
package app.xml;

public class XmlParseException extends Exception {}
