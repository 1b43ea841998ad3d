/*
 * Callback whose visit method receives an ItemCatalog holding the copies of one album.
 */
package print.service.api;

public interface Visitor {
	void visit(ItemCatalog catalog);
}
