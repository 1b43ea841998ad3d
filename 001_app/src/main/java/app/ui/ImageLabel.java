/*
 * Shows an image thumbnail with a caption under it, getting the picture from a scalable image that
 * notifies the label when loading finishes. The three constructors differ only in caption and
 * source: a file captioned by its name without extension, a file with an explicit caption, or raw
 * bytes decoded by the AWT toolkit. Each sets the icon at once if the image is already available,
 * and onLoaded replaces it later. The label drops its load observer when removed from a component
 * hierarchy and registers again when added back.
 */
package app.ui;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.image.scaling.DecodedImage;
import app.image.scaling.ImageLoadListener;
import app.image.scaling.ScalableImage;
import app.image.scaling.ToolkitImage;
import app.swing.UiFonts;
import app.filetype.FileTypeDetector;

public class ImageLabel extends JLabel implements ImageLoadListener, AncestorListener {
  private File file;
  private ScalableImage loader;
  private int requestedWidth;
  private int requestedHeight;
  private int baseWidth;
  private int baseHeight;

  public ImageLabel(File file, int imgw, int imgh) {
    super(FileTypeDetector.getInstance().stripExtension(file));
    this.file = file;
    requestedWidth = imgw;
    requestedHeight = imgh;
    baseWidth = imgw;
    baseHeight = imgh;

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setVerticalTextPosition(JLabel.BOTTOM);
    setHorizontalTextPosition(JLabel.CENTER);
    setFont(UiFonts.PLAIN_10);

    // If decoding is not finished yet, getImage below returns null and the icon is set later by
    // onLoaded.
    loader = new DecodedImage(file, imgw, imgh);
    loader.addLoadObserver(this);

    Image img = loader.getImage();
    if (img != null) {
      Icon icon = new ImageIcon(img);
      setIcon(icon);
    }
    addAncestorListener(this);
  }

  public ImageLabel(File file, String name, int imgw, int imgh) {
    super(name);
    this.file = file;
    requestedWidth = imgw;
    requestedHeight = imgh;
    baseWidth = imgw;
    baseHeight = imgh;

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setVerticalTextPosition(JLabel.BOTTOM);
    setHorizontalTextPosition(JLabel.CENTER);
    setFont(UiFonts.PLAIN_10);

    loader = new DecodedImage(file, imgw, imgh);
    loader.addLoadObserver(this);

    Image img = loader.getImage();
    if (img != null) {
      Icon icon = new ImageIcon(img);
      setIcon(icon);
    }
    addAncestorListener(this);
  }

  public ImageLabel(byte[] bytes, String name, int imgw, int imgh) {
    super(name);
    // Byte-backed labels have no file, so getFile returns null for them.
    this.file = null;
    requestedWidth = imgw;
    requestedHeight = imgh;
    baseWidth = imgw;
    baseHeight = imgh;

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setVerticalTextPosition(JLabel.BOTTOM);
    setHorizontalTextPosition(JLabel.CENTER);
    setFont(UiFonts.PLAIN_10);

    loader = new ToolkitImage(Toolkit.getDefaultToolkit().createImage(bytes), imgw, imgh, true);
    loader.addLoadObserver(this);

    Image img = loader.getImage();
    if (img != null) {
      Icon icon = new ImageIcon(img);
      setIcon(icon);
    }
    addAncestorListener(this);
  }

  public File getFile() {
    return file;
  }

  /**
   * Callback triggered when an image loading operation is completed. Updates the label icon.
   */
  public void onLoaded(ScalableImage il) {
    Image image = il.getImage();
    // A null image leaves the previous icon in place.
    if (image != null) {
      Icon icon = new ImageIcon(image);
      setIcon(icon);
    }
  }

  /**
   * The load observer is added in the constructor and again whenever the label is re-added, so a
   * label removed and then re-added still gets load updates.
   */
  public void ancestorAdded(AncestorEvent event) {
    // Removing first keeps the observer from being registered twice, since the constructor already
    // added it before the first ancestorAdded.
    loader.removeLoadObserver(this);
    loader.addLoadObserver(this);
    // Called directly to pick up an image that finished loading while the label was detached and
    // not observing.
    onLoaded(loader);
  }

  public void ancestorMoved(AncestorEvent event) {}

  public void ancestorRemoved(AncestorEvent event) {
    loader.removeLoadObserver(this);
  }
}
