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

		if (input == null) return null;

		byte[] b = FileUtils.readStream(input);

		return new ImageIcon(Toolkit.getDefaultToolkit().createImage(b));
	}

	public Icon loadIconFromUrl(URL url) {
		return new ImageIcon(Toolkit.getDefaultToolkit().createImage(url));
	}

	public static Icon scaleIcon(Icon i, int _maxWidth, int _maxHeight) {
		if (i instanceof ImageIcon) {
			if (i.getIconWidth() > _maxWidth || i.getIconHeight() > _maxHeight) {
				double _rx = (double)_maxWidth / (double)i.getIconWidth();
				double _ry = (double)_maxHeight / (double)i.getIconHeight();

				double _r = Math.min(_rx, _ry);

				ImageIcon _thumbIcon = (ImageIcon)i;
				Image _fullImage = ((ImageIcon)_thumbIcon).getImage();
				Image _resizedImage = _fullImage.getScaledInstance(
						(int)((double)_thumbIcon.getIconWidth() * _r),
						(int)((double)_thumbIcon.getIconHeight() * _r),
						Image.SCALE_SMOOTH);

				return new ImageIcon(_resizedImage);

			} else {
				return i;
			}
		} else {
			return i;
		}
	}

}
