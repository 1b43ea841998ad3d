package app.photo.swing;

import java.awt.Color;

import app.swing.FixedSquarePanel;

/**
 * A horizontal rule of the given thickness.
 */
public class Separator extends FixedSquarePanel
{
	public Separator( Color color, int thickness )
	{
		super( thickness, color );
	}
}
