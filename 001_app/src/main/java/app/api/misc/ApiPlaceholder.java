/*
 * Declares an empty public class that has no fields or methods.
 */
package app.api.misc;

public class ApiPlaceholder
{
}
