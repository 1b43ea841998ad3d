/*
 * Checkbox editor for the web-shared flag of a Product. setAlbum loads the flag into the box, and
 * toggling the box writes it back through getInfo().setWebShared. refresh keeps box and flag in
 * step, and leaves the box disabled and unchecked when no album is set.
 */
package app.album.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import print.service.api.Product;
import w.a.d.i18n.LocalizedStrings;

public class SharedWebspacePanel extends JPanel implements ActionListener {

    private Product album;
    private JCheckBox sharedCheckBox;

    public SharedWebspacePanel() {
        buildUI();
    }

    public void buildUI() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        sharedCheckBox = new JCheckBox(LocalizedStrings.getInstance().getString("cmenu.album_web_shared"));
        sharedCheckBox.addActionListener(this);
        sharedCheckBox.setActionCommand("shared");
        add(sharedCheckBox);
    }

    public void setAlbum(Product album) {
        this.album = album;
        refresh();
    }

    /**
     * With no album, the checkbox is cleared and disabled. setSelected fires no action event, so
     * this cannot loop back into actionPerformed.
     */
    private void refresh() {
        if (album!=null) {
            sharedCheckBox.setEnabled(true);
            // setSelected is called only when the box and the flag differ, which avoids a needless
            // state change and repaint.
            if (sharedCheckBox.isSelected()!=album.getInfo().isWebShared()) {
                sharedCheckBox.setSelected(album.getInfo().isWebShared());
            }
        } else {
            sharedCheckBox.setEnabled(false);
            sharedCheckBox.setSelected(false);
        }
    }

    public void actionPerformed(ActionEvent event) {
        // After writing, refresh re-reads the flag, so the box shows the value the Product
        // actually holds.
        if ("shared".equals(event.getActionCommand()) && album!=null) {
            album.getInfo().setWebShared(sharedCheckBox.isSelected());
            refresh();
        }
    }
}
