/*
 * Base of the response classes shown here: it holds an app-level status code and offers static
 * readers that turn child element text into strings, numbers or booleans, with fallbacks.
 */
package app.web.api;

import app.xml.XmlUtils;
import org.w3c.dom.Element;

public class ApiResponse {

    /**
     * STATUS_OK is 0 rather than 200; the request classes set these codes and turn any failed call
     * into STATUS_ERROR, whatever the HTTP status was.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 100;
    public static final int STATUS_NOT_FOUND = 404;

    private int statusCode;

    public ApiResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public static String getStringValue(Element element, String tagName, String defaultValue) {
        String text = XmlUtils.getTagText(element, tagName);
        return (text == null) ? defaultValue : text;
    }

    public static long getLongValue(Element element, String tagName, long defaultValue) {
        try {
            String text = XmlUtils.getTagText(element, tagName);
            // A missing tag makes parseLong throw on null, so the catch returns defaultValue; text
            // such as "12a", or a value beyond the long range, does the same.
            return Long.parseLong(text);
        }
        catch (Throwable t) {
            return defaultValue;
        }
    }

    public static int getIntValue(Element element, String tagName, int defaultValue) {
        try {
            String text = XmlUtils.getTagText(element, tagName);
            return Integer.parseInt(text);
        }
        catch (Throwable t) {
            return defaultValue;
        }
    }

    public static boolean getBooleanValue(Element element, String tagName, boolean defaultValue) {
        String text = XmlUtils.getTagText(element, tagName);
        // Only the exact text 1 means true, so "0", "true" or "yes" all read as false; the default
        // is used only when the tag text is null.
        return (text == null) ? defaultValue : "1".equals(text);
    }

    public static long parseLongOrZero(String longText) {
        long result = 0;
        try {
            result = Long.parseLong(longText);
        }
        catch (Throwable t) {
        }
        // Any input that cannot be parsed, including null, an empty string or " 5" with a leading
        // space, ends as 0.
        return result;
    }

}
