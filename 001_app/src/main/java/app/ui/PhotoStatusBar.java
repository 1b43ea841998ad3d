/*
 * Shows the current photo's pixel dimensions, megapixels rounded to one decimal, and file size,
 * plus a refining indicator that appears only while progressive rendering is under way. The bar
 * registers with the controller when built and with each photo passed to setPhoto. Changes to the
 * photo rebuild the labels, and ACTION notices show or hide the indicator. release undoes both
 * registrations.
 */
package app.ui;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.swing.UiFonts;
import app.util.FormatUtils;
import w.a.d.i18n.LocalizedStrings;
import print.service.api.Order;
import print.service.api.ProbeOptions;

/**
 * Status bar for photo view.
 * <p>
 * Displays:
 * - Resolution (megapixels and dimensions)
 * - File size
 * - Refining indicator (progressive rendering)
 * </p>
 */
public class PhotoStatusBar extends JPanel implements ProbeOptions, AppEventListener {

    private AppController controller;
    private Order photo;
    private JLabel resolutionLabel;
    private JLabel sizeLabel;
    private JLabel refiningLabel;

    /**
     * Mirrors whether refiningLabel is currently a child of the bar, so setRefining adds or
     * removes it only on a real change.
     */
    private boolean refining = false;

    /**
     * Creates a new photo status bar.
     *
     * @param controller The application controller
     */
    public PhotoStatusBar(AppController controller) {
        this.controller = controller;
        buildLayout();
        // Registering last means notices can only arrive once every label exists.
        controller.addListener(this);
    }

    private void buildLayout() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        resolutionLabel = new JLabel(IconCache.getInstance().getNumberedIcon("resolution", 16));
        resolutionLabel.setFont(UiFonts.PLAIN_10);
        add(resolutionLabel);
        add(Box.createHorizontalStrut(20));
        sizeLabel = new JLabel(IconCache.getInstance().getNumberedIcon("disksize", 16));
        sizeLabel.setFont(UiFonts.PLAIN_10);
        add(sizeLabel);
        add(Box.createHorizontalStrut(20));
        // Created here but not added; setRefining appends it after the size label while refining
        // and removes it afterward.
        refiningLabel = new JLabel(IconCache.getInstance().getNumberedIcon("refining", 16));
        refiningLabel.setText(LocalizedStrings.getInstance().getString("statusbar.photo_improving_rendering"));
        refiningLabel.setFont(UiFonts.PLAIN_10);
    }

    /**
     * Sets the photo to display status for.
     *
     * @param photo The photo order
     */
    public void setPhoto(Order photo) {
        // Detaching from the previous photo stops its later changes from overwriting the labels.
        // The new photo must not be null, because a listener is added to it at once.
        if (this.photo != null) {
            this.photo.removeListener(this);
        }
        this.photo = photo;
        photo.addListener(this);
        updateLabels();
    }

    private void updateLabels() {
        // Adding 50000 before the integer divisions rounds to the nearest tenth of a megapixel.
        // For 4000 x 3000, 12050000 gives 12 whole and (12050000 - 12000000) / 100000 = 0 tenths,
        // shown as 12.0. For 1600 x 1200, 1970000 gives 1.9.
        int roundedPixels = photo.getWidth() * photo.getHeight() + 50000;
        int wholeMegapixels = roundedPixels / 1000000;
        int megapixelTenths = (roundedPixels - wholeMegapixels * 1000000) / 100000;

        resolutionLabel.setText(new StringBuffer().append(LocalizedStrings.getInstance().getString("statusbar.photo_resolution")).append(" ").append(photo.getWidth()).append(" x ").
                                append(photo.getHeight()).append(" (").append(wholeMegapixels).append(".").append(megapixelTenths).append(" ").append(LocalizedStrings.getInstance().getString("statusbar.photo_megapixels")).append(")").toString());
        sizeLabel.setText(new StringBuffer().append(LocalizedStrings.getInstance().getString("statusbar.photo_size")).append(" ").append(FormatUtils.formatMemoryLong(photo.getByteSize())).toString());
    }

    /**
     * Any change notice from the photo, whatever its event code, recomputes both labels.
     */
    public void onPhotoChanged(Order photo, int event) {
        updateLabels();
    }

    /**
     * Sets the refining state.
     *
     * @param refining Whether refining is in progress
     */
    public void setRefining(boolean refining) {
        if (refining != this.refining) {
            this.refining = refining;
            // revalidate is needed because the child count changes and the box layout must
            // recompute positions.
            if (refining) {
                add(refiningLabel);
                revalidate();
                repaint();
            } else {
                remove(refiningLabel);
                revalidate();
                repaint();
            }
        }
    }

    public void onEvent(Notice notice) {
        // ACTION notices carry the action name as payload. These two names are the ones
        // PhotoViewer dispatches while painting.
        if (notice.getType() == Notice.ACTION) {
            String action = notice.getPayload().toString();
            if ("photo_refining_start".equals(action)) {
                setRefining(true);
            } else if ("photo_refining_done".equals(action)) {
                setRefining(false);
            }
        }
    }

    public void release() {
        controller.removeListener(this);
        if (photo != null) {
            photo.removeListener(this);
        }
        photo = null;
    }
}
