/*
 * Declares an empty public class with only the implicit default constructor.
 */
package app.web.api;

public class ApiMarker {
}
