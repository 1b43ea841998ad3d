/*
 * Declares an empty public class with no fields or methods.
 */
package app.desktop;

public class PlaceholderState {
}
