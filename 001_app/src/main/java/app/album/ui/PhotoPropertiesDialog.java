/*
 * Modal properties dialog over the controller's frame that shows one photo (an Order) in a
 * PhotoInfoPanel. Acting as the PhotoNavigator, it lets that panel step to the owner's previous or
 * next photo. Closing by the Close button, the Enter key or the window's close box all commit the
 * panel's edits and then dispose the dialog. The constructor must build the UI before setPhoto,
 * because setPhoto forwards to the panel created there.
 */
package app.album.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import app.ui.AppController;
import app.util.SwingUtils;
import print.service.api.Order;
import w.a.d.i18n.LocalizedStrings;

/**
 A dialog for showing a set of photo information and web links.
  */
public class PhotoPropertiesDialog extends JDialog implements PhotoNavigator, WindowListener, ActionListener {

    private AppController owner;

    /**
     * Current photo; next and previous move relative to it, and they do nothing while it is null.
     */
    private Order photo;

    private JButton closeButton;

    private PhotoInfoPanel propertiesPanel;

    public PhotoPropertiesDialog(AppController owner, Order photo) {
        // The second argument makes the dialog modal, so the caller blocks until it is closed.
        super(owner.getFrame(), true);

		setTitle(LocalizedStrings.getInstance().getString("cmenu.photo_properties"));

        this.owner = owner;
        buildUi();
        // Disables the default close action so the close box goes through windowClosing, which
        // commits first.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        setPhoto(photo);

        // Packing before centering gives the window its final size, so centering uses the right
        // dimensions.
        pack();
        SwingUtils.centerWindowOn(this, owner.getFrame());
        addWindowListener(this);
    }

    private void buildUi() {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

        // The dialog passes itself as the navigator, which is how the panel's navigation reaches
        // next and previous.
        propertiesPanel = new PhotoInfoPanel(owner, this);
        propertiesPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        contentPanel.add(propertiesPanel);
        contentPanel.add(Box.createVerticalStrut(10));

		closeButton = new JButton(LocalizedStrings.getInstance().getString("bradaro.close"));
        closeButton.setActionCommand("close");
        closeButton.addActionListener(this);

        // Dialog's buttons: Close
        JPanel buttonRow = new JPanel();
        buttonRow.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonRow.setLayout(new BoxLayout(buttonRow, BoxLayout.X_AXIS));
        buttonRow.add(Box.createHorizontalGlue());
        buttonRow.add(closeButton);
        buttonRow.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        contentPanel.add(buttonRow);

        // Enter triggers the Close button and so also commits the edits.
        getRootPane().setDefaultButton(closeButton);
        getContentPane().add(contentPanel);
        setResizable(false);

		setTitle(LocalizedStrings.getInstance().getString("cmenu.photo_properties"));
    }

    // -----------------------------------------------------------------------
    //  The photo navigator methods

    public void setPhoto(Order photo) {
        this.photo = photo;
        propertiesPanel.setPhoto(photo);
    }

    public void next() {
        if(photo != null) {
            // The new photo is taken from the current photo's owner, so navigation stays within
            // that owner's sequence.
            photo = photo.getOwner().getNextPhoto(photo);
            photo.getOwner().getNextPhoto(photo).notifyRefresh();
            propertiesPanel.setPhoto(photo);
        }
    }

    public void previous() {
        if(photo != null) {
            photo = photo.getOwner().getPreviousPhoto(photo);
            photo.getOwner().getPreviousPhoto(photo).notifyRefresh();
            propertiesPanel.setPhoto(photo);
        }
    }

    // -----------------------------------------------------------------------
    //  WindowListener

    public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}

    /**
     * Mirrors the Close button so edits are not lost when the window is closed from its frame.
     */
    public void windowClosing(WindowEvent e) {
        propertiesPanel.commit();
        dispose();
    }
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}

    // -----------------------------------------------------------------------
    //  ActionListener

    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if ("close".equals(command)) {
            propertiesPanel.commit();
            dispose();
        }
    }
}
