/*
 * A card that shows an RSS feed fetched by RssReader: an optional image, the feed title, its
 * description and a list of item links. The reader is started from the constructor and reports
 * back through the RssListener callbacks onIconLoaded and onFeedLoaded. Those callbacks fill the
 * empty placeholder components created in buildUi. The panel reports a fixed width, and the same
 * width is used to wrap the description and to scale the image.
 */
package app.ui.tipcard;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.rss.RssItem;
import app.rss.RssListener;
import app.rss.RssReader;
import app.util.IconLoader;
import app.swing.LinkLabel;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;

public class TipPanel extends JPanel implements ActionListener, RssListener {

	private RssReader reader;

	private LinkLabel imageButton;

	private LinkLabel titleButton;

	private WrappedTextLabel textArea;

	private JPanel itemsPanel;

	private JScrollPane scrollPane;

	private Icon image;

	private int maxItems = 10;

	private int width = 200;

	public TipPanel(
		String feedUrl,
		int width,
		int maxItems)
	{
		// This panel is the reader's listener, so the reader's callbacks land in onIconLoaded and
		// onFeedLoaded below.
		this.reader = new RssReader(feedUrl, this);
		this.maxItems = maxItems;
		this.width = width;

		setOpaque(false);

		buildUi();
		// The reader is started only after buildUi, so its callbacks find the labels already
		// created.
		reader.start();
	}

	/**
	 * The width is fixed by the constructor argument, while the height follows the layout of the
	 * contents.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(width, super.getPreferredSize().height);
	}

	public Dimension getMaximumSize() {
		return new Dimension(width, super.getMaximumSize().height);
	}

	private void buildUi() {

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		imageButton = new LinkLabel("", this, "image");
		imageButton.setAlignmentX(LEFT_ALIGNMENT);
		add(imageButton);

		titleButton = new LinkLabel("", this, "title");
		titleButton.setAlignmentX(LEFT_ALIGNMENT);
		add(titleButton);

		(textArea = new WrappedTextLabel("", width)).setAlignmentX(LEFT_ALIGNMENT);
		textArea.setAntialiased(true);
		textArea.setFont(UiFonts.PLAIN_10);
		add(textArea);
		add(Box.createVerticalStrut(5));

		itemsPanel = new JPanel();
		itemsPanel.setOpaque(false);
		itemsPanel.setLayout(new BoxLayout(itemsPanel, BoxLayout.Y_AXIS));
		itemsPanel.setAlignmentX(LEFT_ALIGNMENT);
		add(itemsPanel);

	}

	public void actionPerformed(ActionEvent e) {

	}

	/**
	 * Shows the feed's image, scaled to the panel width, once it is available.
	 */
	public void onIconLoaded() {
		// The image is fetched and scaled only once; later calls keep the first icon but still
		// revalidate.
		if (image == null) {
			image = reader.getIcon();
			if (image != null) {
				// The icon is scaled using the panel width, so the image does not widen the card.
				image = IconLoader.scaleIcon(image, width, 40);
				imageButton.setIcon(image);
			}
		}
		imageButton.revalidate();
	}

	/**
	 * Fills in the feed title, description and up to maxItems item links.
	 */
	public void onFeedLoaded() {
		titleButton.setUnderlined(false);
		titleButton.setText(reader.getTitle());
		titleButton.setFont(UiFonts.BOLD_12);
		textArea.setText(reader.getDescription());
		java.util.Vector items = reader.getItems();
		// Only the first maxItems items are shown: with maxItems 10, a feed of 3 items gives 3
		// links, and a feed of 25 gives the first 10.
		for (int i = 0; i < Math.min(maxItems, items.size()); i++) {
			RssItem item = (RssItem) items.elementAt(i);
			LinkLabel button = new LinkLabel(item.getTitle(), this, item.getLink());
			button.setToolTipText(item.getTitle());
			button.setAlignmentX(LEFT_ALIGNMENT);
			itemsPanel.add(button);
		}
		// The title, the description and the item list all change size here, so the whole panel is
		// laid out again.
		revalidate();
	}

}
