/*
 * Checked exception carrying an integer error category; ERROR_NONE, ERROR_FORMAT and ERROR_IO are
 * the defined codes.
 */
package app.ui.listen;

public class TaskException extends java.lang.Exception {

	public static final int ERROR_NONE = 1;
	public static final int ERROR_FORMAT = 2;
	public static final int ERROR_IO = 3;

	private int code;

	public TaskException(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
