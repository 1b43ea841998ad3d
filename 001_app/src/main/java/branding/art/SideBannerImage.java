/*
 * Paints the banner as SideBanner does, but with a 128 pixel logo, corner radius 40, and a white
 * fill under everything, so it can be written to an image file. main loads the skin icons and
 * colour palette, paints a 192 by 1024 RGB image and writes it as a PNG through the application's
 * encoder.
 */
package branding.art;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import app.imaging.ImageEncoder;
import app.ui.ColorPalette;
import app.ui.IconCache;
import app.util.FileUtils;

public class SideBannerImage extends JComponent {
	
	/**
	 * Instance fields read the palette when the object is built, so the palette must be loaded
	 * before the constructor runs.
	 */
	private Color borderColor			= ColorPalette.getInstance().getColor("sidebanner.background");
	private Color fillColor			= ColorPalette.getInstance().getColor("sidebanner.background");
	private static final int cornerRadius = 40;
	
	private Image logo;
	
	public SideBannerImage() {
		this.logo = ((ImageIcon)IconCache.getInstance().getNumberedIcon("logo", 128)).getImage();
	}
	
	/**
	 * Paint the banner into the specified graphics context.
	 * @param g The graphics context to paint into.
	 * @param width The desired width of the banner.
	 * @param height The desired height of the banner.
	 */
	public void paintBanner(Graphics g, int width, int height) {
		Graphics2D g2 = (Graphics2D)g;
		
		// The white base shows in the rounded corners; an RGB image has no alpha, and its
		// unpainted pixels would otherwise stay black.
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2.setColor(fillColor);
		g.fillRoundRect(0, 0, width, height, cornerRadius, cornerRadius);
		
		// With width 192 and a 128 pixel logo this is 96 - 64 + 96 = 128.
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
		
		// At width 192 the logo's top-left is (33, 33).
		g.drawImage(logo, 1 + width / 2 - logo.getWidth(this) / 2, 1 + width/2 - logo.getHeight(this) / 2, this);
		
		g2.setPaint(new GradientPaint(0.0f, 0.0f, new Color(255, 255, 255, 192), 0.0f, height / 16, new Color(255, 255, 255, 32)));
		oldClip = g.getClip();
		g.clipRect(0, 0, width, height / 16);
		g.fillRoundRect(0, 0, width, height / 4, cornerRadius, cornerRadius);
		g.setClip(oldClip);
		
		g.setColor(borderColor);
		g.drawRoundRect(0, 0, width - 1, height - 1, cornerRadius, cornerRadius);
		
		final int size = logo.getHeight(this);
		final int logoBaseLineY = logo.getHeight(this);
		// As in SideBanner, row i below the logo shows logo row height - i; with a 128 pixel logo
		// the alpha is 0.5 * (128 - i) / 128.
		for(int i = 1; i < size; i++) {
			g.clipRect(0, width / 2 - logo.getHeight(this) / 2 + logoBaseLineY + i + 2, width, 1);
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f * (size - i) / size));
			g.drawImage(logo, width / 2 - logo.getWidth(this) / 2, width/2 - logo.getHeight(this) / 2 + i * 2 + 2, this);
			g.setClip(oldClip);
		}
	}
	
	public static void main(String[] args) {
		// Base path and palette must be set first, since the field initialisers and the
		// constructor both read them.
		app.ui.IconCache.getInstance().setBasePath("/skin/");
		app.ui.ColorPalette.getInstance().loadProperties("/skin/graphics.properties");
		int size = 1024;
		int width = 192;
		// The RGB type matches the opaque white base painted first.
		BufferedImage image = new BufferedImage(width, size, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		new SideBannerImage().paintBanner(g, width, size);
		// The Graphics is disposed once painting is done, before the image is encoded.
		g.dispose();
		app.util.FileUtils.writeFile(app.imaging.ImageEncoder.encodePng(image), new File("D:\\sidebanner.png"));
	}
	
}
