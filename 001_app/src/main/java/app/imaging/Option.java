/*
 * Labelled choice whose kind is reported as an int, using five constants numbered 1 to 5.
 */
package app.imaging;

public interface Option {
	
	public static final int KIND_SINGLE = 1;
	public static final int KIND_DOUBLE = 2;
	public static final int KIND_TRIPLE = 3;
	public static final int KIND_QUADRUPLE = 4;
	public static final int KIND_QUINTUPLE = 5;

	public String getLabel();
	public int getKind();
}
