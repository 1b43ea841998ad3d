/*
 * Shows a summary card for a scanned folder: a caption with the folder name, photo count and path,
 * then up to three thumbnails with their paths, and an ellipsis when the folder holds more than
 * three photos. setAlbum swaps in a PhotoPreview. It removes this panel as load observer from the
 * previous preview's thumbnails, cancels that preview, and registers as listener on the new one.
 * Each onPreviewUpdated for the current preview calls refreshPreview, which fills only the
 * thumbnail slots past loadedCount. onLoaded redraws all three slots whenever any observed
 * thumbnail finishes loading.
 */
package app.album.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.album.scan.PhotoPreview;
import app.album.scan.PreviewListener;
import app.image.scaling.ImageLoadListener;
import app.image.scaling.ScalableImage;
import app.swing.UiFonts;
import app.swing.RoundedPanel;
import w.a.d.i18n.LocalizedStrings;

public class PhotoPreviewPanel extends RoundedPanel implements ImageLoadListener, PreviewListener {

    private PhotoPreview album;
    private JLabel titleLabel;
    private JLabel countLabel;
    private JLabel folderLabel;
    private JLabel photoLabels[];
    private JLabel moreLabel;
    /**
     * Number of thumbnail slots already filled. refreshPreview starts from here, so repeated
     * updates only add new slots; setAlbum resets it to 0.
     */
    private int loadedCount;


    public PhotoPreviewPanel() {
        // Translucent white fill and a translucent dark edge with a corner value of 10, as
        // RoundedPanel takes them. Height is pinned to 168 while width may grow to 4000, so a
        // BoxLayout parent stretches the card only sideways.
        super(new Color(255,255,255,192),new Color(0,0,0,96), 10);
        setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        buildLayout();
        Dimension pref = new Dimension(500, 168);
        setPreferredSize(pref);
        setMinimumSize(pref);
        setMaximumSize(new Dimension(4000, 168));


    }

    public void setAlbum(PhotoPreview a) {
        if (album!=null) {
            for (int i=0;i<album.getThumbnailCount();i++) {
                ScalableImage img = album.getThumbnail(i);
                if (img!=null) {
                    img.removeLoadObserver(this);
                }
            }
            album.cancel();
        }
        album = a;
        loadedCount = 0;
        // Slots are cleared before the new preview is attached, so thumbnails of the old folder
        // never sit next to the new caption.
        for (int i = 0;i<photoLabels.length;i++) {
            photoLabels[i].setText("");
            photoLabels[i].setIcon(null);
        }
        album.addListener(this);
        refreshPreview();
    }

    private void refreshPreview() {
        if (album!=null) {
            // Update title and folder
            titleLabel.setText(LocalizedStrings.getInstance().getString("wizard_newalbum.preview_title")+" "+album.getFolderName());
            countLabel.setText(LocalizedStrings.getInstance().getString("wizard_newalbum.preview_photo_count").replaceAll("%1",Integer.toString(album.getPhotoCount())));
            folderLabel.setText(album.getPath());

            // Update the thumbnails
            for (int i = loadedCount ;i<album.getThumbnailCount();i++) {
                ScalableImage img = album.getThumbnail(i);
                photoLabels[i].setText(album.getPhotoPath(i));
                if (img!=null) {
                    Image thumb = img.getImage();
                    if (thumb!=null) {
                        photoLabels[i].setIcon(new ImageIcon(thumb));
                    }
                    img.addLoadObserver(this);
                }
                // loadedCount advances for each slot even when it has no image, so a slot without
                // a thumbnail is not visited again.
                loadedCount = i+1;
            }

            // The ellipsis depends on the total photo count, not the thumbnail count. For example,
            // a folder of 4 photos shows three slots plus "...".
            if (album.getPhotoCount()>3) {
                moreLabel.setText("...");
            }
            else {
                moreLabel.setText("");
            }
        }
    }

    private void buildLayout() {
        // Set a border layout
        setLayout(new BorderLayout());

        // Create caption panel
        JPanel captionPanel = new JPanel();
        captionPanel.setLayout(new BoxLayout(captionPanel, BoxLayout.Y_AXIS));
        captionPanel.setOpaque(false);
        add(captionPanel, BorderLayout.NORTH);
        
        // Returning the preferred size as the maximum stops the Y_AXIS captionPanel from
        // stretching the caption row wider than its content.
        JPanel capPanel = new JPanel() {

            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
           
        };
        capPanel.setOpaque(false);
        capPanel.setLayout(new BoxLayout(capPanel, BoxLayout.X_AXIS));
        titleLabel = new JLabel(LocalizedStrings.getInstance().getString("wizard_newalbum.preview_title")+" "+LocalizedStrings.getInstance().getString("wizard_newalbum.preview_nofolder"));
        titleLabel.setFont(UiFonts.BOLD_12);
        titleLabel.setAlignmentY(0.5F);
        capPanel.add(titleLabel);
        capPanel.add(Box.createHorizontalStrut(20));
        capPanel.setBackground(Color.white);

        countLabel = new JLabel();
        countLabel.setFont(UiFonts.PLAIN_10);
        countLabel.setAlignmentY(0.5F);
        capPanel.add(countLabel);


        capPanel.setAlignmentX(LEFT_ALIGNMENT);
        capPanel.add(Box.createHorizontalStrut(20));
        
        // Put the folder in it
        folderLabel = new JLabel() {

            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
            
        };
        folderLabel.setFont(UiFonts.PLAIN_10);
        capPanel.add(folderLabel);
        captionPanel.add(capPanel);

        JPanel previewPanel = new JPanel();
        previewPanel.setOpaque(false);
        previewPanel.setLayout(new BoxLayout(previewPanel, BoxLayout.X_AXIS));
        previewPanel.add(Box.createHorizontalStrut(20));
        // Exactly three thumbnail slots, each with its text centered below the icon. The struts
        // put 20 pixels before every slot, plus another 20 at the start of the row.
        photoLabels = new JLabel[3];
        for (int i=0 ;i<3;i++) {
            photoLabels[i] = new JLabel("",null, JLabel.CENTER);
            photoLabels[i].setVerticalTextPosition(JLabel.BOTTOM);
            photoLabels[i].setHorizontalTextPosition(JLabel.CENTER);
            photoLabels[i].setFont(UiFonts.PLAIN_10);
            photoLabels[i].setAlignmentY(0.5F);
            previewPanel.add(Box.createHorizontalStrut(20));
            previewPanel.add(photoLabels[i]);
        }
        moreLabel = new JLabel("");
        moreLabel.setAlignmentY(0.5F);
        moreLabel.setFont(UiFonts.PLAIN_10);
        previewPanel.add(Box.createHorizontalStrut(20));
        previewPanel.add(moreLabel);
        previewPanel.setAlignmentX(LEFT_ALIGNMENT);
        add(previewPanel,BorderLayout.CENTER);

    }

    /**
     * Ignores which image loaded and re-reads thumbnails 0 to 2 from the current preview. Text and
     * icon are set only where a decoded image exists, and getThumbnail is called for all three
     * indices whatever getThumbnailCount returns.
     */
    public void onLoaded(ScalableImage img) {
        for (int i=0;i<3;i++) {
            ScalableImage photoImg = album.getThumbnail(i);
            if (photoImg!=null&&photoLabels[i]!=null) {
                Image thumb = photoImg.getImage();
                if (thumb!=null) {
                    photoLabels[i].setText(album.getPhotoPath(i));
                    photoLabels[i].setIcon(new ImageIcon(thumb));
                }
            }
        }
    }

    /**
     * This identity check drops events from any preview other than the current one, such as a
     * replaced preview that is still reporting.
     */
    public void onPreviewUpdated(PhotoPreview preview) {
        if (preview==album) {
            refreshPreview();
        }
    }
}
