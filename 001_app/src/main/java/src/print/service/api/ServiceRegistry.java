package print.service.api;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds products and exposes the related settings, store and group, with listeners notified
 * through ProbeListener2.
 */
public interface ServiceRegistry {
	int getCount();

	Enumeration elements();

	ServiceSettings getSettings();

	SettingsStore getStore();

	ServiceGroup getGroup();

	Product getDefaultProduct();

	/**
	 * findProduct, getProduct and getProductById all take a String id.
	 */
	Product findProduct(String id);

	void add(Product product);

	void remove(Product prod);

	Product getProduct(String id);

	Product getProductById(String id);

	Vector getProducts();

	Vector getEntries();

	Vector getItems();

	void removeListener(ProbeListener2 listener);

	void addListener(ProbeListener2 listener);

	long getTimestamp();

	long getSize();

	String getName();

	byte[] getData();

	void clear();

	int getVersion();

	boolean contains(String id);
}
