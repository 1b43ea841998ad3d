package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import app.swing.UiFonts;
import w.a.d.i18n.LocalizedStrings;

/**
 * Title bar displaying album/photo name with options markers.
 * <p>
 * Paints a gradient background, the title text with an underline
 * and, when enabled, the album and photo options spans.
 * </p>
 */
public class AlbumTitleBar extends JPanel {

	private static final Color BACKGROUND = new Color(240, 240, 240);

	private String title;

	private boolean showOptions = false;

	/**
	 * -1 means no span. A span is painted only with an x of 0 or more and a width above 0.
	 */
	private int optionsX = -1;

	private int optionsWidth = -1;

	private int photoOptionsX = -1;

	private int photoOptionsWidth = -1;

	private int photoCount = 0;

	/**
	 * Creates a new album title bar.
	 */
	public AlbumTitleBar() {
		setMinimumSize(new Dimension(64, 24));
		setPreferredSize(new Dimension(384, 24));
		setMaximumSize(new Dimension(65536, 24));
		setOpaque(false);
		init();
	}

	private void init() {
	}

	public void paintComponent(Graphics graphics) {
		Graphics2D graphics2D = (Graphics2D) graphics;
		graphics2D.setPaint(new GradientPaint(0.0F, 0.0F, MainPanel.titleBackgroundStart, getWidth(), 0.0F, MainPanel.titleBackgroundEnd));
		graphics2D.fillRect(0, 0, getWidth(), getHeight());
		if (title != null) {
			graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			graphics.setColor(BACKGROUND);
			graphics.setFont(UiFonts.PLAIN_18);
			// The baseline is at 18 with an 18 pt font. The 2 px underline at y 20 sits just below
			// it and fades into the end colour.
			graphics.drawString(title, 4, 18);
			graphics2D.setPaint(new GradientPaint(4.0F, 0.0F, BACKGROUND, getWidth(), 0.0F, MainPanel.titleBackgroundEnd));
			graphics.fillRect(4, 20, getWidth() - 4, 2);
			// This paint, not a colour, fills the option brackets and their labels below.
			graphics2D.setPaint(new GradientPaint(4.0F, 0.0F, BACKGROUND, getWidth(), 0.0F, Color.lightGray));
			// A span is drawn as a bracket: a start line and tick, the label at x + 12, a line
			// after the label and an end tick. With x 100, width 200 and a 50 px label, the line
			// runs from 164 to 300.
			if (showOptions && optionsX >= 0 && optionsWidth > 0) {
				graphics.setFont(UiFonts.BOLD_10);
				int optionsTextLength = graphics.getFontMetrics(graphics.getFont()).stringWidth(LocalizedStrings.getInstance().getString("album.options"));
				graphics.fillRect(optionsX, 13, 10, 2);
				graphics.fillRect(optionsX, 13, 2, 5);
				graphics.drawString(LocalizedStrings.getInstance().getString("album.options"), optionsX + 12, 16);
				graphics.fillRect(optionsX + 12 + optionsTextLength + 2, 13, optionsWidth - 12 - optionsTextLength - 2, 2);
				graphics.fillRect(optionsX + optionsWidth - 2, 13, 2, 5);
			}

			if (showOptions && photoOptionsX >= 0 && photoOptionsWidth > 0) {
				graphics.setFont(UiFonts.BOLD_10);
				String optionsText;
				// A photoCount of 0 uses the singular label; any other value uses the plural.
				if (photoCount == 0) {
					optionsText = LocalizedStrings.getInstance().getString("photo.options");
				} else {
					optionsText = LocalizedStrings.getInstance().getString("photos.options");
				}
				int optionsTextLength = graphics.getFontMetrics(graphics.getFont()).stringWidth(optionsText);
				graphics.fillRect(photoOptionsX, 13, 10, 2);
				graphics.fillRect(photoOptionsX, 13, 2, 5);
				graphics.drawString(optionsText, photoOptionsX + 12, 16);
				// This line is at least 10 px, and the end tick follows the line rather than the
				// span width. A long label therefore pushes the bracket past the span.
				graphics.fillRect(photoOptionsX + 12 + optionsTextLength + 2, 13, Math.max(10, photoOptionsWidth - 12 - optionsTextLength - 2), 2);
				graphics.fillRect((photoOptionsX + 12 + optionsTextLength + 2) + Math.max(10, photoOptionsWidth - 12 - optionsTextLength - 2) - 2, 13, 2, 5);
			}

			graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		}
	}

	/**
	 * Sets the title text.
	 *
	 * @param title The title to display
	 */
	public void setTitle(String title) {
		// A plain title hides both option spans.
		setTitleWithOptions(title, false);
	}

	/**
	 * Sets the title with options menu visibility.
	 *
	 * @param title       The title text
	 * @param showOptions Whether to show options menus
	 */
	public void setTitleWithOptions(String title, boolean showOptions) {
		this.title = title;
		this.showOptions = showOptions;
		repaint();
	}

	/**
	 * Sets the position and width of the album options span.
	 *
	 * @param optionsX     The x position of the options
	 * @param optionsWidth The width of the options span
	 */
	public void setOptionsSpan(int optionsX, int optionsWidth) {
		this.optionsX = optionsX;
		this.optionsWidth = optionsWidth;
		repaint();
	}

	public void setPhotoOptionsSpan(int photoOptionsX, int photoOptionsWidth, int photoCount) {
		this.photoOptionsX = photoOptionsX;
		this.photoOptionsWidth = photoOptionsWidth;
		this.photoCount = photoCount;
		repaint();
	}
}
