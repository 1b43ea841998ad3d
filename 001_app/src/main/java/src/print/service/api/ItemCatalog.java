package print.service.api;

import java.util.Enumeration;

/**
 * The copies of one album, one per client id, and the album's sharing level that they give.
 */
public interface ItemCatalog {
	Enumeration getCopies();

	Transfer getCopy(String clientId);

	void updateCopy(String clientId, long checksum, int percent);

	void removeCopy(String clientId);

	int getSharingLevel();
}
