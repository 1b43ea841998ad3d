/*
 * Declares a public class with no fields or methods of its own.
 */
package app.album.scan;

public class ScanPlaceholder {
}
