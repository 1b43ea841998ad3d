/*
 * Empty class with only a no-argument constructor.
 */
package app.ui.welcome;

public class Placeholder {

    public Placeholder() {}



}
