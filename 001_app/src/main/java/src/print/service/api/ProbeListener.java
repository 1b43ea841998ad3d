/*
 * Callback registered with Product.addListener; receives the product and an int type code.
 */
package print.service.api;

public interface ProbeListener {
	int VALUE_ONE = 1;
	int VALUE_TWO = 2;
	int VALUE_FOUR = 4;
	int VALUE_TEN = 10;

	void onCollectionChanged(Product product, int type);
}
