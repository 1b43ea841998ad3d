package print.service.api;

import java.io.File;

import app.imaging.ImageProcessor;

/**
 * One order: descriptive fields, file and byte content, size and offset, timing values, and
 * lifecycle calls from begin through complete or cancel.
 */
public interface Order {
	String getTitle();

	String getDescription();

	String getFormat();

	long getTotal();

	int getQuantity();

	int getStatus();

	int getWidth();

	int getHeight();

	int getDpi();

	long getTimestamp();

	void setTitle(String title);

	void setDescription(String description);

	void setTimestamp(long timestamp);

	void setQuantity(int quantity);

	void setDetails(String description, String format, long details,
		int amount, int quantity, long label);

	void setLayout(int price, int quantity, int dpi, int layout, long barcode);

	void setState(int details, int code);

	String getSource();

	void setFormat(String format);

	int getCopies();

	boolean isReady();

	File getFile();

	File getPreview();

	File getThumbnail();

	int getPages();

	long getBytes();

	long getOffset();

	void setFile(File file, long type);

	/**
	 * setData comes in one-, two- and three-argument forms; overload resolution picks by the extra
	 * int and long arguments supplied.
	 */
	void setData(byte[] details, long tax);

	void attachFile(File file, long category);

	void attachData(byte[] details, long bytes);

	void setPreview(File thumbnail);

	void setData(byte[] bytes);

	void setData(byte[] data, int details, long count);

	boolean isComplete();

	void reset();

	void cancel();

	void complete();

	void begin();

	void pause();

	Product getProduct();

	void resume();

	void submit();

	void process(ImageProcessor imageProcessor);

	boolean isValid();

	/**
	 * Options can be passed through either setOptions or applyOptions.
	 */
	void setOptions(ProbeOptions options);

	void applyOptions(ProbeOptions options);

	void loadFrom(File file);

	ServiceSession getSession();

	boolean isExpired();

	boolean isActive();

	String getNote();

	String getCode();

	long getDeadline();

	void setDeadline(long deadline);

	long getRemaining();

	void setOffset(long offset);

	int getPriority();

	void setPriority(int amount);

	boolean isShipped();
}
