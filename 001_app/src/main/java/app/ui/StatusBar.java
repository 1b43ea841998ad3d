package app.ui;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.swing.UiFonts;
import app.util.FormatUtils;
import w.a.d.i18n.LocalizedStrings;
import print.service.api.ProbeListener;
import print.service.api.Product;

/**
 * Status bar of the album view: the number of photos of the album and their total size. The
 * size is hidden in blog mode.
 */
public class StatusBar extends JPanel implements ProbeListener {

    private Product album;
    private JLabel countLabel;
    private JLabel sizeLabel;

    public StatusBar(AppController controller) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        countLabel = new JLabel(IconCache.getInstance().getNumberedIcon("photo", 16));
        countLabel.setFont(UiFonts.PLAIN_10);
        add(countLabel);
        add(Box.createHorizontalStrut(20));
        sizeLabel = new JLabel(IconCache.getInstance().getNumberedIcon("disksize", 16));
        sizeLabel.setFont(UiFonts.PLAIN_10);
        add(sizeLabel);
        add(Box.createHorizontalGlue());
    }

    /**
     * Shows the given album (null clears the bar) and follows its photo list.
     */
    public void setAlbum(Product album) {
        if (this.album != null) {
            this.album.removeListener(this);
        }
        this.album = album;
        if (album != null) {
            album.addListener(this);
        }
        updateLabels();
    }

    public void setBlogMode(boolean blog) {
        sizeLabel.setVisible(!blog);
    }

    private void updateLabels() {
        if (album == null) {
            countLabel.setText("");
            sizeLabel.setText("");
            return;
        }
        countLabel.setText(LocalizedStrings.getInstance().getString("statusbar.search_photos").replaceAll(
            "%1", Integer.toString(album.getPhotoCount())));
        sizeLabel.setText(LocalizedStrings.getInstance().getString("statusbar.photo_size") + " "
            + FormatUtils.formatMemoryLong(album.getTotalSize()));
    }

    /**
     * Album info and photo list changes refresh the labels.
     */
    public void onCollectionChanged(Product product, int type) {
        if (product == album) {
            updateLabels();
        }
    }
}
