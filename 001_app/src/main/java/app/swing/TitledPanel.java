package app.swing;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A panel with its title in white over the background that the caller sets.
 */
public class TitledPanel extends JPanel
{
	public TitledPanel( String title )
	{
		setBorder( BorderFactory.createTitledBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ),
				title, TitledBorder.LEADING, TitledBorder.TOP, UiFonts.BOLD_12, Color.white ) );
	}
}
