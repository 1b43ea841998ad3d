/*
 * Modal dialog that wraps a WebSpacePanel and a Close button to show the web address and
 * embeddable HTML of either an album (Product) or a photo (Order). The two constructors differ
 * only in which values they pass to the panel and use as the title. buildUi has to run first in
 * both, since it creates the panel that showAlbum and showPhoto fill. Nothing is edited here, so
 * every way of closing simply disposes the dialog.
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
import javax.swing.JFrame;
import javax.swing.JPanel;

import app.util.SwingUtils;
import print.service.api.Order;
import print.service.api.Product;
import w.a.d.i18n.LocalizedStrings;

/**
 A dialog for showing the web links of an album or a photo.
  */
public class WebSpaceDialog extends JDialog implements WindowListener, ActionListener {

    private JButton closeButton;

    private WebSpacePanel linksPanel;

    public WebSpaceDialog(JFrame parent, Product album) {
        super(parent, true);

        buildUi();

        // The album's URL and thumbnail HTML both come from album.getInfo(), which also supplies
        // the title.
        linksPanel.showAlbum(album.getInfo().getAlbumUrl(), album.getInfo().getThumbnailHtml());
        setTitle(album.getInfo().getName());

        // Closing from the frame goes through windowClosing rather than a default action.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // Packed before centering so the parent-relative position uses the final size.
        pack();
        SwingUtils.centerWindowOn(this, parent);
        addWindowListener(this);
    }

    public WebSpaceDialog(JFrame parent, Order photo) {
        super(parent, true);

        buildUi();

        // For a photo, the URL and HTML snippet come straight from the Order, and its name becomes
        // the title.
        linksPanel.showPhoto(photo.getWebUrl(), photo.getHtmlSnippet());
        setTitle(photo.getName());

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        pack();
        SwingUtils.centerWindowOn(this, parent);
        addWindowListener(this);
    }

    private void buildUi() {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

        linksPanel = new WebSpacePanel();
        linksPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        // The empty border adds a 10-pixel margin on all sides around the link fields.
        linksPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.add(linksPanel);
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

        // Enter activates Close.
        getRootPane().setDefaultButton(closeButton);
        getContentPane().add(contentPanel);
        setResizable(false);
    }

    // -----------------------------------------------------------------------
    //  WindowListener

    public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}

    public void windowClosing(WindowEvent e) {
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
            dispose();
        }
    }

}
