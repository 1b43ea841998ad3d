/*
 * Wizard step that shows an intro text above two stacked editors, one for album details and one
 * for the shared-webspace flag, and passes the album given to setAlbum on to both. While active it
 * lets the navigator go forward only. When the step is deactivated it calls release on the album
 * info editor.
 */
package app.album.wizard;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import print.service.api.Product;
import app.swing.WrappedTextLabel;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;
import app.album.ui.AlbumInfoPanel2;
import w.a.d.i18n.LocalizedStrings;

public class AlbumInfoStepPanel extends JPanel implements WizardStep {

    private AlbumInfoPanel2 albumInfoPanel;
    private SharedWebspacePanel webspacePanel;
    private Product album;

    public AlbumInfoStepPanel(AlbumWizard wizard) {
        setBorder(BorderFactory.createTitledBorder(getTitle()));
        buildUI();
    }

    private void buildUI() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // The text wraps at the width of 384 given to WrappedTextLabel. Every child gets
        // LEFT_ALIGNMENT because a Y_AXIS BoxLayout lines children up by their X alignment, and
        // mixed values would shift them against each other.
        WrappedTextLabel textLabel = new WrappedTextLabel(LocalizedStrings.getInstance().getString("wizard_newalbum.albuminfo_text"),384);
        textLabel.setAlignmentX(LEFT_ALIGNMENT);
        add(textLabel);

        add(Box.createVerticalStrut(10));
        
        albumInfoPanel = new AlbumInfoPanel2();
        albumInfoPanel.setBorder(BorderFactory.createTitledBorder(LocalizedStrings.getInstance().getString("wizard_newalbum.steptitle_album_info")));
        albumInfoPanel.setAlignmentX(LEFT_ALIGNMENT);
        add(albumInfoPanel);

        add(Box.createVerticalStrut(10));

        webspacePanel = new SharedWebspacePanel();
        webspacePanel.setBorder(BorderFactory.createTitledBorder(LocalizedStrings.getInstance().getString("wizard_newalbum.step_album_info_webspace")));
        webspacePanel.setAlignmentX(LEFT_ALIGNMENT);
        add(webspacePanel);
        // Trailing glue takes up spare height, so the editors stay at the top instead of being
        // stretched.
        add(Box.createVerticalGlue());
    }

    public void setAlbum(Product album) {
        this.album = album;
        albumInfoPanel.setAlbum(album);
        webspacePanel.setAlbum(album);
    }

    public String getTitle() {
        return LocalizedStrings.getInstance().getString("wizard_newalbum.steptitle_album_info");
    }

    public JPanel getPanel() {
        return this;
    }

    public void setActive(boolean active, WizardPanel navigator) {
        if (active) {
            navigator.setNextEnabled(true);
            navigator.setPreviousEnabled(false);
            navigator.setCancelEnabled(false);
        }
        else {
            albumInfoPanel.release();
        }
        
    }
}
