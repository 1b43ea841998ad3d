/*
 * A JProgressBar subclass whose two constructors pass straight to the superclass.
 */
package app.swing;

import javax.swing.JProgressBar;

public class AnimatedProgressBar extends JProgressBar
{
	public AnimatedProgressBar()
	{
		super();
	}

	public AnimatedProgressBar( int min, int max )
	{
		super( min, max );
	}
}
