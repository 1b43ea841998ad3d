/*
 * An empty public class; it declares no members at all.
 */
package app.desktop;

public class UnusedStub {
}
