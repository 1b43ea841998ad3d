/*
 * Wizard step that lists the JPEG files of a chosen folder as selectable thumbnail tiles, then
 * builds an album from the checked ones. setFolder comes before setActive(true). setActive(true)
 * rebuilds the tile list, unchecks every tile when the folder exceeds the byte or count limit, and
 * calls updateCounts. Tiles call updateCounts again whenever their selection changes.
 * startCreating replaces the whole panel with a progress view, starts an AlbumCreator on the
 * selected files and registers with FastTimer. Ticks from FastTimer then poll progress until the
 * creator is done, hand its database to the wizard and unregister.
 */
package app.album.wizard;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import app.desktop.AlbumCreator;
import app.util.FormatUtils;
import app.filetype.FileTypeDetector;
import w.a.d.i18n.LocalizedStrings;
import app.timer.FastTimer;
import app.timer.Tickable;
import app.swing.WrappedTextLabel;
import app.swing.AnimatedProgressBar;
import app.swing.WrappingFlowPanel;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;
import app.ui.AppController;

public class SelectPhotosStepPanel extends JPanel implements WizardStep, ActionListener, Tickable {

    private File folder;
    private AppController context;
    private AlbumWizard wizard;
    private JLabel creatingLabel;
    private AnimatedProgressBar progressBar;
    private WrappingFlowPanel photoListPanel;
    private JButton selectAllButton, deselectAllButton;
    private JLabel photoCountLabel, albumSizeLabel;
    private AlbumCreator albumCreator;
    /**
     * Checked in startCreating: only with the value 3 is the folder's parent stored as
     * last_album_folder.
     */
    private int mode = 3;

    /**
     * Limits checked in setActive against all JPEGs in the folder. Exceeding either one starts the
     * step with nothing selected, though photos can still be checked afterwards.
     */
    private static final long MAX_TOTAL_BYTES=256000000l;
    private static final int MAX_PHOTO_COUNT=200;

    public SelectPhotosStepPanel(AppController context, AlbumWizard wizard) {
        this.context = context;
        this.wizard = wizard;
        setBorder(BorderFactory.createTitledBorder(getTitle()));
        buildUI();
    }

    private void buildUI() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        WrappedTextLabel textLabel = new WrappedTextLabel(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectphotos_text"),384);
        textLabel.setAlignmentX(LEFT_ALIGNMENT);
        add(textLabel);

        add(Box.createVerticalStrut(10));
        // There is never a horizontal scrollbar, so WrappingFlowPanel, which is given the scroll
        // pane, has to wrap tiles to the viewport width.
        JScrollPane scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        photoListPanel = new WrappingFlowPanel(scrollPane);
        photoListPanel.setBackground(Color.white);
        scrollPane.setAlignmentX(LEFT_ALIGNMENT);
        scrollPane.setViewportView(photoListPanel);
        scrollPane.getVerticalScrollBar().setBlockIncrement(64);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        add(scrollPane);

        add(Box.createVerticalStrut(10));

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setAlignmentX(LEFT_ALIGNMENT);
        selectAllButton = new JButton(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectphotos_select_all"));
        selectAllButton.setActionCommand("select_all");
        selectAllButton.addActionListener(this);

        deselectAllButton = new JButton(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectphotos_unselect_all"));
        deselectAllButton.setActionCommand("deselect_all");
        deselectAllButton.addActionListener(this);

        buttonsPanel.add(Box.createHorizontalGlue());
        buttonsPanel.add(selectAllButton);
        buttonsPanel.add(Box.createHorizontalStrut(10));
        buttonsPanel.add(deselectAllButton);
        buttonsPanel.add(Box.createHorizontalGlue());
        add(buttonsPanel);
        add(Box.createVerticalStrut(10));

        photoCountLabel = new JLabel(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectphotos_photos_count"));
        photoCountLabel.setAlignmentX(LEFT_ALIGNMENT);
        add(photoCountLabel);

        albumSizeLabel = new JLabel(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectphotos_album_size"));
        albumSizeLabel.setAlignmentX(LEFT_ALIGNMENT);
        add(albumSizeLabel);

    }

    protected void setMode(int mode) {
        this.mode = mode;
    }

    public void setFolder(File folder) {
        this.folder = folder;
    }

    public String getTitle() {
        return LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectphotos_title");
    }

    public JPanel getPanel() {
        return this;
    }

    public void setActive(boolean active, WizardPanel navigator) {
        if (active) {
            navigator.setNextEnabled(true);
            navigator.setPreviousEnabled(true);
            // Fill with contents
            photoListPanel.removeAll();
            long totalBytes = 0;
            int photoCount = 0;
            if (folder!=null) {
                String files[] = folder.list();
                // folder.list() returns null for a non-directory or an I/O error; the null test in
                // the loop condition then gives an empty list.
                for (int i= 0;files!=null&&i<files.length;i++) {
                    File f = new File(folder, files[i]);
                    // Keep only files detected as photos
                    int fileType = FileTypeDetector.getInstance().detectType(f);
                    // Files are picked by detected content, not by name. Only TYPE_JPEG is kept,
                    // and its length in bytes is added to the total used for the limit check.
                    if (fileType==FileTypeDetector.TYPE_JPEG) {
                        photoListPanel.add(new PhotoThumbnailPanel(this, f));
                        totalBytes+=f.length();
                        photoCount++;
                    }
                }
            }
            photoListPanel.relayout();
            // Unselect all photos if they total over 256 mb or number more than 200
            if (totalBytes>MAX_TOTAL_BYTES||photoCount>MAX_PHOTO_COUNT) {
                for (int i = 0 ;i<photoListPanel.getComponentCount(); i++) {
                    Component comp = photoListPanel.getComponent(i);
                    if (comp!=null&&comp instanceof PhotoThumbnailPanel) {
                        ((PhotoThumbnailPanel)comp).setChecked(false);
                    }
                }
            }
            // updateCounts runs last, so the labels, the Next button and the select/deselect
            // buttons reflect the checkbox state after any unchecking above.
            updateCounts();
        }
        else {
            // On leaving the step the preview popup starts hiding and all tiles are removed.
            // Removal fires ancestorRemoved on each tile, which detaches it from its image loader.
            wizard.getImagePopup().startHiding();
            photoListPanel.removeAll();
            photoListPanel.relayout();
        }
    }

    /**
     * Recomputes everything from the tiles' checkbox states instead of keeping running totals, so
     * the result is right after any mix of single toggles and bulk changes. Example: three tiles
     * of 1, 2 and 3 MB with the first two checked give photoCount 2 and totalBytes of 3 MB. Next
     * is enabled, and so are both the select-all and deselect-all buttons.
     */
    protected void updateCounts() {
         // Update photo count
         long totalBytes = 0;
         int photoCount = 0;
         // noSelected stays true only if no tile is checked, and noUnselected only if no tile is
         // unchecked. With zero tiles both stay true, which disables both bulk buttons.
         boolean noSelected = true,noUnselected = true;
         for (int i = 0 ;i<photoListPanel.getComponentCount(); i++) {
             Component comp = photoListPanel.getComponent(i);
             if (comp!=null&&comp instanceof PhotoThumbnailPanel) {
                 if (((PhotoThumbnailPanel)comp).isSelected()) {
                     noSelected = false;
                     totalBytes+=((PhotoThumbnailPanel)comp).getFile().length();
                     photoCount++;
                 }
                 else {
                     noUnselected = false;
                 }
             }
         }
         // With nothing checked there is nothing to build, so Next is disabled.
         if (photoCount==0) {
             wizard.getNavigator().setNextEnabled(false);
         }
         else {
             wizard.getNavigator().setNextEnabled(true);
         }
         photoCountLabel.setText(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectphotos_photos_count")+" "+photoCount);
         albumSizeLabel.setText(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectphotos_album_size")+" "+FormatUtils.formatMemoryLong(totalBytes));

         // Enable/disable all/none buttons
         if (noUnselected) {
            selectAllButton.setEnabled(false);
         }
         else {
            selectAllButton.setEnabled(true);
         }

         if (noSelected) {
             deselectAllButton.setEnabled(false);
         }
         else {
            deselectAllButton.setEnabled(true);
            
         }


    }

    /**
     * Bulk changes go through setChecked, which changes the box without firing its action event.
     * That is why a single updateCounts after each loop is needed to refresh the labels and
     * buttons.
     */
    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        if ("select_all".equals(cmd)) {
            for (int i = 0 ;i<photoListPanel.getComponentCount(); i++) {
                Component comp = photoListPanel.getComponent(i);
                if (comp!=null&&comp instanceof PhotoThumbnailPanel) {
                    ((PhotoThumbnailPanel)comp).setChecked(true);
                }
            }
            updateCounts();
        }
        else if ("deselect_all".equals(cmd)) {
            for (int i = 0 ;i<photoListPanel.getComponentCount(); i++) {
                Component comp = photoListPanel.getComponent(i);
                if (comp!=null&&comp instanceof PhotoThumbnailPanel) {
                    ((PhotoThumbnailPanel)comp).setChecked(false);
                }
            }
            updateCounts();
        }
    }

    /**
     * Navigation is disabled first so the step cannot be left while the creator runs. The selected
     * files are gathered before removeAll, because the tiles are thrown away with it.
     */
    public void startCreating() {
        // disable previous and next buttons
        wizard.getNavigator().setPreviousEnabled(false);
        wizard.getNavigator().setNextEnabled(false);

        // Collect list of selected files

        Vector items = new Vector();
        for (int i = 0 ;i<photoListPanel.getComponentCount(); i++) {
            Component comp = photoListPanel.getComponent(i);
            if (comp!=null&&comp instanceof PhotoThumbnailPanel) {
                if (((PhotoThumbnailPanel)comp).isSelected()) {
                    items.addElement(((PhotoThumbnailPanel)comp).getFile());
                }
            }
        }

        // Remove all components
        this.removeAll();        
        // The step content is replaced with a centered label and a progress bar running from 0 to
        // 100. revalidate and repaint are needed because components were swapped after the panel
        // was already shown.
        setLayout(new FlowLayout());
        JPanel p  = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        creatingLabel = new JLabel(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectlocation_creating_album"));
        creatingLabel.setAlignmentX(CENTER_ALIGNMENT);
        p.add(creatingLabel);
        progressBar = new AnimatedProgressBar(0,100);
        progressBar.setAlignmentX(CENTER_ALIGNMENT);
        p.add(progressBar);
        this.add(Box.createVerticalStrut(100));
        this.add(p);
        this.revalidate();
        this.repaint();

        // Store last used folder

        if (mode==3) {
            try {
                // A failing getCanonicalFile is ignored and the folder is used as given. The
                // canonical form lets getParentFile resolve to a real parent; a root folder has no
                // parent, so nothing is stored for it.
                folder = folder.getCanonicalFile();
            }
            catch (Exception e) {

            }
            if (folder.getParentFile()!=null) {
                context.getHost().getSettings().putString("last_album_folder", folder.getParentFile().getAbsolutePath());
            }
        }


        // Start creating
        albumCreator = new AlbumCreator(folder.getName(), items, context.getHost().getCurrentProfile());
        albumCreator.start();
        FastTimer.getInstance().addTask(this);

    }

    /**
     * Called repeatedly by FastTimer after startCreating; it copies the creator's progress into
     * the bar. Once isDone is true, it calls setCurrentStep(3), passes the created database to the
     * wizard and removes itself, so no further ticks arrive.
     */
    public void tick() {
        if (albumCreator!=null) {
            progressBar.setValue(albumCreator.getProgress());
            if (albumCreator.isDone()) {
                wizard.setCurrentStep(3);
                wizard.setAlbum(albumCreator.getDatabase());
                FastTimer.getInstance().removeTask(this);
            }
        }
    }

    /**
     * Tiles reach the wizard's shared ImagePopup through this method for their hover previews.
     */
    protected ImagePopup getPreviewController() {
        return wizard.getImagePopup();
    }
}
