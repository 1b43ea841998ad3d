/*
 * Fixed-width Swing component whose paint hands its current size to paintBanner, so the same
 * drawing can go to any Graphics. paintBanner fills a rounded rectangle with the palette colour,
 * lays white gradients over it in bands, draws the 96 pixel logo centred horizontally, and builds
 * a fading mirror image of it row by row.
 */
package branding.art;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import app.ui.ColorPalette;
import app.ui.IconCache;

/**
 * Side banner component showing the logo with a reflection on a glossy rounded background.
 * 
 */
public class SideBanner extends JComponent {
	
	/**
	 * Both colours come from the same palette key when the class loads, so border and fill share
	 * one colour.
	 */
	private static Color borderColor			= ColorPalette.getInstance().getColor("sidebanner.background");
	private static Color fillColor			= ColorPalette.getInstance().getColor("sidebanner.background");
	private static final int cornerRadius = 10;
	
	private Image logo;
	
	public SideBanner() {
		this.logo = ((ImageIcon)IconCache.getInstance().getNumberedIcon("logo", 96)).getImage();
		// Width is fixed at 128 across minimum, preferred and maximum; only the height varies,
		// from 128 to 1024.
		setMinimumSize(new Dimension(128, 128));
		setPreferredSize(new Dimension(128, 256));
		setMaximumSize(new Dimension(128, 1024));
		// Not opaque, so the rounded corners let the parent's background show.
		setOpaque(false);
	}
	
	public void paint(Graphics g) {
		paintBanner(g, getWidth(), getHeight());
	}
	
	/**
	 * Paint the banner into the specified graphics context.
	 * @param g The graphics context to paint into.
	 * @param width The desired width of the banner.
	 * @param height The desired height of the banner.
	 */
	public void paintBanner(Graphics g, int width, int height) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2.setColor(fillColor);
		g.fillRoundRect(0, 0, width, height, cornerRadius, cornerRadius);
		
		// Three quarters down the logo, where the upper gloss ends; with width 128 and a 96 pixel
		// logo this is 64 - 48 + 72 = 88.
		int boundary = width / 2 - logo.getHeight(this) / 2 + logo.getHeight(this) * 3 / 4;
		g2.setPaint(new GradientPaint(0.0f, 0.0f, new Color(255, 255, 255, 0), 0.0f, boundary, new Color(255, 255, 255, 128)));
		Shape oldClip = g.getClip();
		g.clipRect(0, 0, width, boundary);
		g.fillRoundRect(0, 0, width, height, cornerRadius, cornerRadius);
		g.setClip(oldClip);
		
		g2.setPaint(new GradientPaint(0.0f, boundary, new Color(255, 255, 255, 0), 0.0f, height, new Color(255, 255, 255, 64)));
		g.clipRect(0, boundary, width, height - boundary);
		g.fillRoundRect(0, 0, width, height, cornerRadius, cornerRadius);
		g.setClip(oldClip);
		
		// Both coordinates use width/2, so the logo's vertical position depends on the width, not
		// the height; at width 128 its top-left is (17, 17).
		g.drawImage(logo, 1 + width / 2 - logo.getWidth(this) / 2, 1 + width/2 - logo.getHeight(this) / 2, this);
		
		// Only the top sixteenth is clipped in, so the round rectangle shows just its rounded top
		// edge as a highlight.
		g2.setPaint(new GradientPaint(0.0f, 0.0f, new Color(255, 255, 255, 192), 0.0f, height / 16, new Color(255, 255, 255, 32)));
		oldClip = g.getClip();
		g.clipRect(0, 0, width, height / 16);
		g.fillRoundRect(0, 0, width, height / 4, cornerRadius, cornerRadius);
		g.setClip(oldClip);
		
		g.setColor(borderColor);
		g.drawRoundRect(0, 0, width - 1, height - 1, cornerRadius, cornerRadius);
		
		final int size = logo.getHeight(this);
		final int logoBaseLineY = logo.getHeight(this);
		// For each i the clip admits one row, i + 2 pixels below the logo bottom, and the logo is
		// drawn shifted down 2i + 2, so that row shows logo row height - i: a mirror image. Alpha
		// fades from about 0.5, e.g. 0.495 at i = 1 for a 96 pixel logo.
		for(int i = 1; i < size; i++) {
			g.clipRect(0, width / 2 - logo.getHeight(this) / 2 + logoBaseLineY + i + 2, width, 1);
			// This composite stays set on the Graphics after the method returns.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f * (size - i) / size));
			g.drawImage(logo, width / 2 - logo.getWidth(this) / 2, width/2 - logo.getHeight(this) / 2 + i * 2 + 2, this);
			g.setClip(oldClip);
		}
	}
	
}
