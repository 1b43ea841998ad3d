/*
 * Draws one row for an album: a fixed-width name label with an album icon, followed by a
 * fixed-width "shared" check box. Ticking the box writes the web-shared flag to the album's info,
 * then re-reads that flag so the box shows the stored value. A light grey line under each row
 * separates stacked rows.
 */
package app.settings2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import print.service.api.Product;
import app.ui.IconCache;
import app.swing.UiFonts;
import w.a.d.i18n.LocalizedStrings;

public class AlbumRowPanel extends JPanel implements ActionListener
{
	private Product album;

	private JCheckBox sharedCheck;

	public AlbumRowPanel(Product album)
	{
		this.album = album;

		buildLayout();
	}

	public Product getAlbum()
	{
		return(album);
	}

	public Dimension getMaximumSize()
	{
		// The height is capped at the preferred height so a vertical BoxLayout does not stretch
		// rows taller, while the width can still grow.
		return(new Dimension(super.getMaximumSize().width,super.getPreferredSize().height));
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		g.setColor(Color.lightGray);
		// The separator is drawn in the bottom pixel, which the one-pixel empty bottom border
		// keeps clear of child components.
		g.drawLine(0,getHeight()-1,getWidth(),getHeight()-1);
	}

	private void buildLayout()
	{
		setOpaque(false);

		setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEmptyBorder(0,0,1,0));
		setAlignmentX(LEFT_ALIGNMENT);

		// Minimum, preferred and maximum widths are all fixed at 240, so the name column has the
		// same width in every row and the check boxes line up.
		JLabel nameLabel = new JLabel(album.getInfo().getName(),IconCache.getInstance().getNumberedIcon("album",16),JLabel.LEFT)
		{
			public Dimension getMaximumSize()
			{
				return(new Dimension(240,super.getPreferredSize().height));
			}

			public Dimension getMinimumSize()
			{
				return(new Dimension(240,super.getPreferredSize().height));
			}

			public Dimension getPreferredSize()
			{
				return(new Dimension(240,super.getPreferredSize().height));
			}
		};

		nameLabel.setFont(UiFonts.PLAIN_10);

		add(nameLabel);

		add(Box.createHorizontalStrut(10));

		// The check box has its width fixed at 104 in all three sizes. Its initial state comes
		// from the album's current web-shared flag.
		sharedCheck = new JCheckBox(LocalizedStrings.getInstance().getString("webspace.album_shared_short"),album.getInfo().isWebShared())
		{
			public Dimension getMaximumSize()
			{
				return(new Dimension(104,super.getPreferredSize().height));
			}

			public Dimension getMinimumSize()
			{
				return(new Dimension(104,super.getPreferredSize().height));
			}

			public Dimension getPreferredSize()
			{
				return(new Dimension(104,super.getPreferredSize().height));
			}
		};

		sharedCheck.setFont(UiFonts.PLAIN_10);
		sharedCheck.setActionCommand("shared");
		sharedCheck.addActionListener(this);
		sharedCheck.setOpaque(false);
		add(sharedCheck);

		updateShared();
	}

	private void updateShared()
	{
		// If the stored flag differs from the box after a write, the box is reset to the stored
		// value. The box only changes when the values differ.
		sharedCheck.setEnabled(true);

		if(sharedCheck.isSelected() != album.getInfo().isWebShared())
			sharedCheck.setSelected(album.getInfo().isWebShared());
	}

	public void actionPerformed(ActionEvent event)
	{
		if("shared".equals(event.getActionCommand()))
		{
			// The flag is written first and then re-read through updateShared, so the box ends up
			// matching what the album info reports.
			album.getInfo().setWebShared(sharedCheck.isSelected());

			updateShared();
		}
	}
}
