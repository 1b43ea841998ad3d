/*
 * Builds Swing icons from classpath resources or URLs through the AWT toolkit, using a lazily
 * created shared instance. scaleIcon shrinks an image icon to fit a bounding box while keeping its
 * aspect ratio.
 */
package app.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconLoader {

	private static IconLoader instance = null;

	public static synchronized IconLoader getInstance() {
		if (instance == null) instance = new IconLoader();

		return instance;
	}

	public Icon loadIcon(String filename) {
		InputStream input = getClass().getResourceAsStream(filename);

		// A missing resource gives null instead of an exception, so callers must check the result.
		if (input == null) return null;

		byte[] b = FileUtils.readStream(input);

		return new ImageIcon(Toolkit.getDefaultToolkit().createImage(b));
	}

	public Icon loadIconFromUrl(URL url) {
		return new ImageIcon(Toolkit.getDefaultToolkit().createImage(url));
	}

	/**
	 * Only an ImageIcon larger than the box in either dimension is scaled. Smaller icons and other
	 * Icon types are returned as they are and are never enlarged.
	 */
	public static Icon scaleIcon(Icon icon, int maxWidth, int maxHeight) {
		if (icon instanceof ImageIcon) {
			if (icon.getIconWidth() > maxWidth || icon.getIconHeight() > maxHeight) {
				double scaleX = (double)maxWidth / (double)icon.getIconWidth();
				double scaleY = (double)maxHeight / (double)icon.getIconHeight();

				// Taking the smaller factor makes both sides fit. For 400x200 into 100x100: scaleX
				// is 0.25 and scaleY is 0.5, so 0.25 gives 100x50. The int casts round down.
				double scale = Math.min(scaleX, scaleY);

				ImageIcon imageIcon = (ImageIcon)icon;
				Image fullImage = imageIcon.getImage();
				Image resizedImage = fullImage.getScaledInstance(
						(int)(imageIcon.getIconWidth() * scale),
						(int)(imageIcon.getIconHeight() * scale),
						Image.SCALE_SMOOTH);

				return new ImageIcon(resizedImage);

			} else {
				return icon;
			}
		} else {
			return icon;
		}
	}

}
