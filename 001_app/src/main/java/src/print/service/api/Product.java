package print.service.api;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Holds an indexed list of orders, plus the owning registry, service info and catalog.
 */
public interface Product {
	Enumeration getItems();

	String getName();

	Icon getIcon();

	int getDepth();

	/**
	 * Takes a position in the order list; indexOf maps an order back to its position.
	 */
	Order getOrder(int idx);

	Order addOrder(Order order);

	Order replaceOrder(Order id);

	int indexOf(Order order);

	boolean isEmpty();

	/**
	 * createOrder has three forms: from field values, from a file, or from a file with a count.
	 */
	Order createOrder(String EmailAddr, int count, int status, int amount,
		int incrementOne, long incrementTwo);

	Order createOrder(File file);

	Order createOrder(File file, int count);

	Order copyOrder(Order order);

	Order insertOrder(Order orderCreate, int number);

	int getCount();

	ServiceRegistry getRegistry();

	ServiceInfo getServiceInfo();

	void addProbeListener(ProbeListener listener);

	void removeProbeListener(ProbeListener listener);

	void removeOrder(Order order);

	void setOrders(Vector prods, int options);

	ItemCatalog getCatalog();

	long getTimestamp();

	long getTotal();

	long getOffset();

	long getDuration();

	int getPriority();

	int getQuantity();

	long getDeadline();

	long getExpires();

	boolean hasOrder(String category);
}
