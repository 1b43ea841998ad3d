/*
 * Declares an empty class with no members.
 */
package app.sync;

public class EmptyTask {}
