/*
 * Tile for one image file in the photo selection step: a fixed 128 by 128 thumbnail above a
 * checkbox labeled with the file name, which starts checked. The thumbnail is requested from
 * BigImageCache only while the tile is part of a displayed hierarchy, and the load observer is
 * removed when it leaves. Pressing on the tile or clicking the box changes the selection and makes
 * the owning SelectPhotosStepPanel recount. Hovering drives that panel's ImagePopup to show,
 * extend or start hiding a larger preview of the file.
 */
package app.album.wizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.thumb.BigImageCache;
import app.image.scaling.ImageLoadListener;
import app.image.scaling.ScalableImage;
import app.swing.UiFonts;
import app.ui.ColorPalette;

public class PhotoThumbnailPanel extends JPanel implements ImageLoadListener, AncestorListener, ActionListener, MouseListener, MouseMotionListener {

    private static final int THUMBNAIL_SIZE = 128;
    private SelectPhotosStepPanel parentPanel;
    private File file;
    private JLabel thumbnailLabel;
    private JCheckBox selectBox;
    private ScalableImage thumbnailLoader;

    public PhotoThumbnailPanel(SelectPhotosStepPanel panel, File file) {
        this.parentPanel = panel;
        this.file = file;
        buildUI();
        addAncestorListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    protected File getFile() {
        return file;
    }

    protected boolean isSelected() {
        return selectBox.isSelected();
    }

    protected void setChecked(boolean selected) {
        selectBox.setSelected(selected);
        repaint();
    }

    /**
     * Paints white first, then either the palette's selection fill with its border or a light gray
     * outline, both inset by one pixel. setOpaque(false) in buildUI leaves all background painting
     * to this method.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.white);
        g.fillRect(0,0,getWidth(), getHeight());
        if (selectBox.isSelected()) {
            g.setColor(ColorPalette.getInstance().getColor("selection.background"));
            g.fillRect(1,1,getWidth()-2, getHeight()-2);
            g.setColor(ColorPalette.getInstance().getColor("selection.border"));
            g.drawRect(1,1,getWidth()-2, getHeight()-2);
        }
        else {
            g.setColor(Color.lightGray);
            
            g.drawRect(1,1,getWidth()-2, getHeight()-2);
        }
    }

    private void buildUI() {
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
        // Minimum, preferred and maximum sizes all return THUMBNAIL_SIZE, so the Y_AXIS BoxLayout
        // keeps the image area square whether or not an icon is set yet.
        thumbnailLabel = new JLabel() {

            public Dimension getMinimumSize() {
                return new Dimension(THUMBNAIL_SIZE, THUMBNAIL_SIZE);
            }

            public Dimension getPreferredSize() {
                return new Dimension(THUMBNAIL_SIZE, THUMBNAIL_SIZE);
            }

            public Dimension getMaximumSize() {
                return new Dimension(THUMBNAIL_SIZE, THUMBNAIL_SIZE);
            }

        };
        thumbnailLabel.setHorizontalAlignment(JLabel.CENTER);
        thumbnailLabel.setOpaque(false);
        thumbnailLabel.setAlignmentX(CENTER_ALIGNMENT);
        add(thumbnailLabel);
        selectBox = new JCheckBox(file.getName(), true);
        selectBox.setOpaque(false);
        selectBox.setFont(UiFonts.PLAIN_10);
        selectBox.setAlignmentX(CENTER_ALIGNMENT);
        selectBox.addActionListener(this);

        add(selectBox);

    }

    public void onLoaded(ScalableImage img) {
        // Called when the cached image finishes loading; the decoded image is taken from the
        // loader that sent the notice.
        thumbnailLabel.setIcon(new ImageIcon((img.getImage())));
    }

    public void ancestorAdded(AncestorEvent event) {

        // loadFile returns a loader that may not have an image yet. Registering first and then
        // checking getImage covers both cases: an image already cached, and one that arrives later
        // through onLoaded.
        thumbnailLoader = BigImageCache.getInstance().loadFile(file, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        thumbnailLoader.addLoadObserver(this);
        Image image = thumbnailLoader.getImage();
        if (image!=null) {
            thumbnailLabel.setIcon(new ImageIcon(image));
        }
    }

    public void ancestorMoved(AncestorEvent event) {

    }

    /**
     * Removing the observer and dropping the loader means tiles taken out by removeAll in
     * SelectPhotosStepPanel get no further image updates. A later ancestorAdded requests the image
     * again.
     */
    public void ancestorRemoved(AncestorEvent event) {
        if (thumbnailLoader!=null) {
            thumbnailLoader.removeLoadObserver(this);
        }
        thumbnailLoader = null;

    }

    public void actionPerformed(ActionEvent evt) {
        parentPanel.updateCounts();
        repaint();
    }

    public void mouseClicked(MouseEvent event) {

    }

    public void mouseEntered(MouseEvent e) {
        // The popup anchor is this tile's screen rectangle, so the preview is placed relative to
        // the tile under the mouse.
        parentPanel.getPreviewController().setAnchor(getLocationOnScreen().x, getLocationOnScreen().y, getWidth(), getHeight());
        parentPanel.getPreviewController().showImage(file);

    }

    public void mouseExited(MouseEvent e) {
        parentPanel.getPreviewController().startHiding();

    }

    /**
     * Toggling on press rather than click reacts even if the mouse moves before release. A press
     * on the checkbox itself goes to the checkbox and comes back through actionPerformed instead.
     */
    public void mousePressed(MouseEvent event) {
        selectBox.setSelected(!selectBox.isSelected());
        parentPanel.updateCounts();
        repaint();
    }

    public void mouseReleased(MouseEvent e) {
        
    }

    public void mouseDragged(MouseEvent e) {
        
    }

    /**
     * Every mouse move over the tile calls extendDisplay on the popup, so continued hovering keeps
     * renewing it.
     */
    public void mouseMoved(MouseEvent e) {
        parentPanel.getPreviewController().extendDisplay();

    }
}
