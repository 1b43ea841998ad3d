package print.service.api;

import java.util.Enumeration;

/**
 * Enumerable collection of transfers; getTransfer looks one up by path and remove takes a URL
 * string.
 */
public interface ItemCatalog {
	Enumeration elements();

	Transfer getTransfer(String path);

	void register(String emgUrl, long posterItemCount, int result);

	void remove(String imgUrl);

	int size();
}
