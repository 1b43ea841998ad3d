/*
 * Builds a non-modal window listing the current profile's albums that are not read-only. Each
 * album gets a header row and a details panel below it. The header holds a fold toggle, the
 * album's icon and name, and a star image chosen by the album's sharing level. The details panel
 * starts hidden and holds one row made by createEntryRow from a BackupServerStatus. The
 * constructor builds the whole tree before pack, so the window takes the size of the filled
 * panels. The close button, also the default button, disposes the window through actionPerformed.
 */
package app.ui.backup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

import app.swing.UiFonts;
import app.ui.AppController;
import app.ui.IconCache;
import app.util.SwingUtils;
import print.service.api.Product;
import print.service.api.ServiceRegistry;
import w.a.d.i18n.LocalizedStrings;

/**
 * Backup status of the current profile's own albums: each album with its stars (0 to 4), and,
 * unfolded, the places that hold it ({@link BackupEntry} rows): how much of it they hold and how
 * safe that copy is.
 */
public class BackupStatusDialog extends JDialog implements ActionListener {

	public BackupStatusDialog(AppController controller) {
		// False makes the dialog non-modal, so the main window stays usable while it is open.
		super(controller.getFrame(), false);
		setTitle(LocalizedStrings.getInstance().getString("menu.item_backup_status"));
		// With no current profile the album list stays empty and only the close button is shown.
		buildUi(controller.getHost().getCurrentProfile());
		// Pack has to follow buildUi so the size matches the content, and centering has to follow
		// pack so it uses that final size.
		pack();
		SwingUtils.centerWindowOn(this, controller.getFrame());
	}

	private void buildUi(ServiceRegistry profile) {
		JPanel albums = new JPanel();
		albums.setBackground(Color.white);
		albums.setLayout(new BoxLayout(albums, BoxLayout.Y_AXIS));
		albums.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		if (profile != null) {
			for (Enumeration e = profile.getAlbums(); e.hasMoreElements();) {
				Product album = (Product) e.nextElement();
				if (!album.isReadOnly()) {
					addAlbum(albums, album);
				}
			}
		}
		albums.add(Box.createVerticalGlue());
		JScrollPane scroller = new JScrollPane(albums);
		// Pack uses this fixed preferred size, so a long album list scrolls instead of growing the
		// dialog.
		scroller.setPreferredSize(new Dimension(420, 300));

		JPanel buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
		buttons.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		buttons.add(Box.createHorizontalGlue());
		JButton close = new JButton(LocalizedStrings.getInstance().getString("bradaro.close"));
		close.setActionCommand("close");
		close.addActionListener(this);
		buttons.add(close);

		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(scroller, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(close);
	}

	private void addAlbum(JPanel albums, Product album) {
		// In a vertical BoxLayout a panel may stretch up to its maximum size to share spare
		// height; capping the height at the preferred height keeps the details rows tight while
		// the width can still stretch.
		final JPanel details = new JPanel() {
			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
			}
		};
		details.setOpaque(false);
		details.setLayout(new BoxLayout(details, BoxLayout.Y_AXIS));
		details.setBorder(BorderFactory.createEmptyBorder(0, 20, 5, 0));
		details.setAlignmentX(LEFT_ALIGNMENT);
		details.add(createEntryRow(new BackupServerStatus(album)));
		// Folded at first; the toggle in the header unfolds it.
		details.setVisible(false);

		JPanel header = new JPanel();
		header.setOpaque(false);
		header.setLayout(new BoxLayout(header, BoxLayout.X_AXIS));
		header.setAlignmentX(LEFT_ALIGNMENT);
		header.add(new ExpandToggle(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				details.setVisible(!details.isVisible());
				// Revalidate makes the layout run again, so the rows below move when the details
				// appear or vanish.
				details.revalidate();
			}
		}));
		header.add(Box.createHorizontalStrut(5));
		JLabel name = new JLabel(album.getInfo().getName(), album.getIcon(), JLabel.LEFT);
		name.setFont(UiFonts.BOLD_12);
		header.add(name);
		header.add(Box.createHorizontalGlue());
		int stars = album.getCopies().getSharingLevel();
		// The level becomes part of the icon name, so level 3 loads "3stars.png".
		header.add(new JLabel(IconCache.getInstance().getIcon(stars + "stars.png")));
		// Same height cap as the details panel, so headers keep their own height when the list is
		// short.
		header.setMaximumSize(new Dimension(Short.MAX_VALUE, header.getPreferredSize().height));

		albums.add(header);
		albums.add(details);
	}

	private JPanel createEntryRow(BackupEntry entry) {
		JPanel row = new JPanel();
		row.setOpaque(false);
		row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
		row.setAlignmentX(LEFT_ALIGNMENT);
		// The spacing strut is added only with the icon, so a row without one starts flush with
		// the title.
		if (entry.getLeftIcon() != null) {
			row.add(new JLabel(entry.getLeftIcon()));
			row.add(Box.createHorizontalStrut(5));
		}
		String text = entry.getTitle();
		// Title "A" and subtitle "B" give "A - B"; an empty subtitle leaves just "A".
		if (entry.getSubtitle().length() > 0) {
			text += " - " + entry.getSubtitle();
		}
		JLabel title = new JLabel(text);
		title.setFont(UiFonts.PLAIN_11);
		row.add(title);
		row.add(Box.createHorizontalGlue());
		// A percent of -1 (unknown) hides the share bar, while the score bar is always shown.
		if (entry.getPercent() >= 0) {
			row.add(createBar(entry.getPercent()));
			row.add(Box.createHorizontalStrut(5));
		}
		row.add(createBar(entry.getScore()));
		if (entry.getRightIcon() != null) {
			row.add(Box.createHorizontalStrut(5));
			row.add(new JLabel(entry.getRightIcon()));
		}
		return row;
	}

	private JProgressBar createBar(int value) {
		// The range of 0 to 100 matches both percent and score, and the painted string shows the
		// value, so 42 reads "42%".
		JProgressBar bar = new JProgressBar(0, 100);
		bar.setValue(value);
		bar.setStringPainted(true);
		// BoxLayout reads the maximum and the preferred size, so setting both keeps every bar 80
		// pixels wide.
		bar.setMaximumSize(new Dimension(80, bar.getPreferredSize().height));
		bar.setPreferredSize(new Dimension(80, bar.getPreferredSize().height));
		return bar;
	}

	/**
	 * Only the close button is registered with this listener, so any action here closes the
	 * dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
