package print.service.api;

/**
 * Produces Product instances from a code, from a name, or with no input.
 */
public interface ItemFactory {
	Product fromCode(String code);

	Product fromName(String name);

	Product create();
}
