/*
 * Empty public class with no fields, constructors or methods.
 */
package print.service.api;

public class Placeholder {
}
