/*
 * Shows one status message about a chosen storage location by switching a CardLayout between a
 * blank card and four icon-and-text cards. Callers pass one of the int constants to setState, and
 * each constant maps to the card added under the same name.
 */
package app.settings2;

import java.awt.CardLayout;

import javax.swing.JPanel;

import app.ui.IconCache;
import app.swing.WrappedTextLabel;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;

public class StorageLocationPanel extends JPanel
{
	/**
	 * These values are the only ones setState maps to a card. Each card is added under a string
	 * equal to the constant's name.
	 */
	public static final int EMPTY = 0;
	public static final int SIZE_OK = 1;
	public static final int SIZE_ERROR = 2;
	public static final int WRITE_ERROR = 3;
	public static final int NESTED_ERROR = 4;

	/**
	 * The panel starts at EMPTY, which matches the first card added. CardLayout shows that card
	 * until another is selected.
	 */
	private int state = EMPTY;

	private CardLayout cards;

	private WrappedTextLabel insufficientMessage;
	private WrappedTextLabel okMessage;
	private WrappedTextLabel writeProtectedMessage;

	public StorageLocationPanel()
	{
		buildCards();
	}

	private void buildCards()
	{
		cards = new CardLayout();

		setLayout(cards);
		setAlignmentX(LEFT_ALIGNMENT);

		// The blank panel lets the EMPTY state show nothing while the panel keeps its place in the
		// layout.
		add(new JPanel(),"EMPTY");

		add(buildOkCard(),"SIZE_OK");
		add(buildInsufficientCard(),"SIZE_ERROR");
		add(buildWriteProtectedCard(),"WRITE_ERROR");
		add(buildNestedCard(),"NESTED_ERROR");
	}

	private JPanel buildOkCard()
	{
		okMessage = new WrappedTextLabel(LocalizedStrings.getInstance().getString("settings.storage_choose_location_location_ok"),512);

		return(SwingUtils.createIconRow(IconCache.getInstance().getNumberedIcon("stepdone",24),okMessage));
	}

	private JPanel buildInsufficientCard()
	{
		insufficientMessage = new WrappedTextLabel(LocalizedStrings.getInstance().getString("settings.storage_choose_location_insufficient"),512);

		return(SwingUtils.createIconRow(IconCache.getInstance().getNumberedIcon("warning",24),insufficientMessage));
	}

	private JPanel buildWriteProtectedCard()
	{
		writeProtectedMessage = new WrappedTextLabel(LocalizedStrings.getInstance().getString("settings.storage_choose_location_write_protected"),512);

		return(SwingUtils.createIconRow(IconCache.getInstance().getNumberedIcon("warning",24),writeProtectedMessage));
	}

	private JPanel buildNestedCard()
	{
		writeProtectedMessage = new WrappedTextLabel(LocalizedStrings.getInstance().getString("settings.storage_choose_location_subdirectory"),512);

		return(SwingUtils.createIconRow(IconCache.getInstance().getNumberedIcon("warning",24),writeProtectedMessage));
	}

	public void setState(int state)
	{
		// Setting the current state again does nothing. A value outside the constants is stored,
		// but no card is switched.
		if(state != this.state)
		{
			this.state = state;

			switch(this.state)
			{
				case EMPTY		:	cards.show(this,"EMPTY"); 				break;
				case SIZE_OK	: 	cards.show(this,"SIZE_OK"); 			break;
				case SIZE_ERROR :	cards.show(this,"SIZE_ERROR"); 			break;
				case WRITE_ERROR:	cards.show(this,"WRITE_ERROR"); 		break;
				case NESTED_ERROR:	cards.show(this,"NESTED_ERROR"); 		break;
			}
		}
	}
}
