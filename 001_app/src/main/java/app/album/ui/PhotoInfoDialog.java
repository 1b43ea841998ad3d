/*
 * Shows a modal dialog for editing the details of a set of photos, built around a PhotoInfoPanel2
 * with Cancel and OK buttons underneath. Only OK writes edits back, through infoPanel.save(true).
 * Cancel and closing the window both call save(false) and dispose, so a dismissed dialog leaves
 * the photos as they were.
 */
package app.album.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import app.ui.AppController;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;

public class PhotoInfoDialog extends JDialog implements WindowListener, ActionListener
{
    private AppController owner;
    private Vector photos;
    private JButton cancelButton;
    private JButton okButton;
    private PhotoInfoPanel2 infoPanel;

    public PhotoInfoDialog(AppController owner, Vector photos)
    {
        // Passing true makes the dialog modal over the controller's frame, so setVisible(true)
        // blocks the caller until the dialog is disposed.
        super(owner.getFrame(), true);
        this.owner = owner;
        this.photos = photos;
        buildUi();
        // Closing is left to windowClosing, which routes the close through save(false) and dispose
        // like Cancel does.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // pack must come before centering so the dialog already has its final size when its
        // position is computed.
        pack();
        SwingUtils.centerWindowOn(this, owner.getFrame());
        addWindowListener(this);
    }

    private void buildUi()
    {
        JPanel buttonPanel;
        JPanel panel;
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        infoPanel = new PhotoInfoPanel2(owner);
        // setPhotos accepts a null or empty vector; it reads the first element only when there is
        // one.
        infoPanel.setPhotos(photos);
        // Both children use left alignment so the vertical BoxLayout lines them up on the same
        // edge.
        infoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(infoPanel);
        panel.add(Box.createVerticalStrut(10));
        cancelButton = new JButton(LocalizedStrings.getInstance().getString("bradaro.cancel"));
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        okButton = new JButton(LocalizedStrings.getInstance().getString("bradaro.ok"));
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);
        buttonPanel = new JPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        // The glue takes up the spare width, which pushes Cancel and OK to the right edge.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(okButton);
        buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(buttonPanel);
        // OK as the default button means pressing Enter in the dialog confirms and saves.
        getRootPane().setDefaultButton(okButton);
        getContentPane().add(panel);
        // The dialog keeps its packed size, which PhotoInfoPanel2 also caps by returning its
        // preferred size as its maximum.
        setResizable(false);
        setTitle(LocalizedStrings.getInstance().getString("photos.info_dialog_title"));
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowClosing(WindowEvent e)
    {
        infoPanel.save(false);
        dispose();
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowOpened(WindowEvent e)
    {
    }

    public void actionPerformed(ActionEvent e)
    {
        // The commands compared here are the ones set on the two buttons in buildUi; any other
        // command is ignored.
        if ("ok".equals(e.getActionCommand()))
        {
            infoPanel.save(true);
            dispose();
        }
        else if ("cancel".equals(e.getActionCommand()))
        {
            infoPanel.save(false);
            dispose();
        }
    }
}
