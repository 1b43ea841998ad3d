package print.service.api;

/**
 * Finds Product instances by name or by id, or gives a default one.
 */
public interface ItemFactory {
	Product getByName(String name);

	Product getById(String id);

	Product getDefault();
}
