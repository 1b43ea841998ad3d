/*
 * Callback registered with Order.addListener; receives the photo and an int choice code.
 */
package print.service.api;

public interface ProbeOptions {
	int MODE_ONE = 1;
	int MODE_TWO = 2;
	int MODE_THREE = 3;
	int MODE_FIVE = 5;
	int MODE_TEN = 10;

	void onPhotoChanged(Order order, int choice);
}
