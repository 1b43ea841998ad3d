/*
 * Declares an empty class with no members in this package.
 */
package app.ui.menu;

public class PhotosMenu {
}
