/*
 * Looks up Product items by name or by id in two in-memory tables tied to a directory. Unknown
 * keys return null, and getDefault always returns null.
 */
package app.album;

import java.io.File;
import java.util.Hashtable;

import print.service.api.ItemFactory;
import print.service.api.Product;

public class FileStore implements ItemFactory {
    private File directory;
    private Hashtable itemsByName;
    private Hashtable itemsById;

    public FileStore(File directory) {
        this.directory = directory;
        itemsByName = new Hashtable();
        itemsById = new Hashtable();
        init();
    }

    private void init() {
    }

    public Product getByName(String name) {
        return ((Product) itemsByName.get(name));
    }

    public Product getById(String id) {
        return ((Product) itemsById.get(id));
    }

    public Product getDefault() {
        return null;
    }
}
