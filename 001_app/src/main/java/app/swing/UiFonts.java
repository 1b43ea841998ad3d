/*
 * Holds shared Font constants in the Java logical Dialog family, which maps to a platform font at
 * run time. They come in plain and bold at point sizes from 8 to 48. Components share these
 * instances, so a variation should come from deriveFont, which returns a new Font and leaves the
 * shared one as it is.
 */
package app.swing;

import java.awt.Font;

/**
 * A collection of commonly used fonts for user interface elements.  Using this standard set of fonts will
 * save having to re-instantiate the same font in every component constructor.
 */
public class UiFonts
{
	/**
	 * Every constant below uses this family name, so changing it changes all of them at once.
	 */
	public final static String DIALOG_FAMILY = "Dialog";
	
	// Plain fonts at various sizes
	//
	public final static Font PLAIN_8 = new Font( DIALOG_FAMILY, Font.PLAIN, 8 );
	/**
	 * Sizes are in points, as passed to the Font constructor.
	 */
	public final static Font PLAIN_10 = new Font( DIALOG_FAMILY, Font.PLAIN, 10 );
	public final static Font PLAIN_11 = new Font( DIALOG_FAMILY, Font.PLAIN, 11 );
	public final static Font PLAIN_12 = new Font( DIALOG_FAMILY, Font.PLAIN, 12 );
	public final static Font PLAIN_13 = new Font( DIALOG_FAMILY, Font.PLAIN, 13 );
	public final static Font PLAIN_14 = new Font( DIALOG_FAMILY, Font.PLAIN, 14 );
	public final static Font PLAIN_16 = new Font( DIALOG_FAMILY, Font.PLAIN, 16 );
	public final static Font PLAIN_18 = new Font( DIALOG_FAMILY, Font.PLAIN, 18 );
	public final static Font PLAIN_20 = new Font( DIALOG_FAMILY, Font.PLAIN, 20 );
	public final static Font PLAIN_24 = new Font( DIALOG_FAMILY, Font.PLAIN, 24 );
	public final static Font PLAIN_28 = new Font( DIALOG_FAMILY, Font.PLAIN, 28 );
	public final static Font PLAIN_32 = new Font( DIALOG_FAMILY, Font.PLAIN, 32 );
	public final static Font PLAIN_36 = new Font( DIALOG_FAMILY, Font.PLAIN, 36 );
	public final static Font PLAIN_48 = new Font( DIALOG_FAMILY, Font.PLAIN, 48 );
	
	// Bold fonts at various sizes
	//
	public final static Font BOLD_8 = new Font( DIALOG_FAMILY, Font.BOLD, 8 );
	/**
	 * The bold set has no 13-point size, unlike the plain set.
	 */
	public final static Font BOLD_10 = new Font( DIALOG_FAMILY, Font.BOLD, 10 );
	public final static Font BOLD_11 = new Font( DIALOG_FAMILY, Font.BOLD, 11 );
	public final static Font BOLD_12 = new Font( DIALOG_FAMILY, Font.BOLD, 12 );
	/**
	 * HeaderLabel uses this size for its header text.
	 */
	public final static Font BOLD_14 = new Font( DIALOG_FAMILY, Font.BOLD, 14 );
	/**
	 * LinkCardPanel uses this size for its card titles.
	 */
	public final static Font BOLD_16 = new Font( DIALOG_FAMILY, Font.BOLD, 16 );
	public final static Font BOLD_18 = new Font( DIALOG_FAMILY, Font.BOLD, 18 );
	public final static Font BOLD_20 = new Font( DIALOG_FAMILY, Font.BOLD, 20 );
	public final static Font BOLD_24 = new Font( DIALOG_FAMILY, Font.BOLD, 24 );
	public final static Font BOLD_28 = new Font( DIALOG_FAMILY, Font.BOLD, 28 );
	public final static Font BOLD_32 = new Font( DIALOG_FAMILY, Font.BOLD, 32 );
	public final static Font BOLD_36 = new Font( DIALOG_FAMILY, Font.BOLD, 36 );
	public final static Font BOLD_48 = new Font( DIALOG_FAMILY, Font.BOLD, 48 );
}
