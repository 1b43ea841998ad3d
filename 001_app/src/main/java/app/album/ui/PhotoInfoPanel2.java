/*
 * Edits the title, comment and date of one or more Order objects and shows 64×64 thumbnails of
 * them. It also shows a toolbar of icon buttons built from a PhotoMenu. setPhotos stores the list,
 * resets the fields and rebuilds the toolbar. Toolbar clicks and key bindings come back through
 * actionPerformed and are handed to the PhotoMenu. save(true) copies the field values to every
 * editable photo, and an empty title or comment leaves that value as it was.
 */
package app.album.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import print.service.api.Order;
import app.ui.AppController;
import app.ui.IconCache;
import app.ui.PhotoThumbnail2;
import app.ui.menu.MenuItem2;
import app.ui.menu.PhotoMenu;
import app.swing.IconButton;
import app.swing.KeyBindingAction;
import app.swing.TextClipboardMenu;
import app.swing.WrappingFlowPanel;
import w.a.d.i18n.LocalizedStrings;
import app.widgets.date.DatePicker;

public class PhotoInfoPanel2 extends JPanel implements ActionListener
{
    private AppController app;
    private Vector photos;
    private PhotoMenu photoMenu;
    private JPanel detailsPanel;
    private JScrollPane thumbScroll;
    private WrappingFlowPanel thumbContainer;
    private JToolBar toolBar;
    private JLabel titleLabel;
    private JTextField titleField;
    private JLabel commentLabel;
    private JScrollPane commentScroll;
    private JTextArea commentArea;
    private JLabel dateLabel;
    private DatePicker datePicker;
    private JButton button;

    public PhotoInfoPanel2(AppController app)
    {
        this.app = app;
        buildLayout();
    }

    /**
     * Returning the preferred size keeps an enclosing BoxLayout from stretching the panel.
     */
    public Dimension getMaximumSize()
    {
        return getPreferredSize();
    }

    private void buildLayout()
    {
        JPanel columnPanel;
        JPanel middlePanel;
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        middlePanel = new JPanel();
        middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.X_AXIS));
        columnPanel = new JPanel();
        columnPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        columnPanel.setLayout(new BoxLayout(columnPanel, BoxLayout.Y_AXIS));
        // Thumbnails only wrap and scroll vertically, so horizontal scrolling is switched off.
        thumbScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        thumbScroll.setPreferredSize(new Dimension(256, 192));
        // The wrapping panel gets the scroll pane, and relayout is called on it after thumbnails
        // are added or removed.
        thumbContainer = new WrappingFlowPanel(thumbScroll);
        thumbContainer.setMinimumSize(new Dimension(16, 16));
        thumbScroll.setViewportView(thumbContainer);
        thumbScroll.setAlignmentX(Component.LEFT_ALIGNMENT);
        columnPanel.add(thumbScroll);
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
        toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
        columnPanel.add(toolBar);
        columnPanel.add(Box.createVerticalStrut(10));
        columnPanel.add(Box.createVerticalGlue());
        middlePanel.add(columnPanel);
        middlePanel.add(Box.createHorizontalStrut(10));
        detailsPanel = new JPanel();
        detailsPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        detailsPanel.setLayout(new BoxLayout(detailsPanel, BoxLayout.Y_AXIS));
        titleLabel = new JLabel(LocalizedStrings.getInstance().getString("photo.info_title"));
        titleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        detailsPanel.add(titleLabel);
        // Capping the maximum at the preferred size keeps the vertical BoxLayout from stretching
        // the 30-column field to the full column height.
        titleField = new JTextField(30)
        {
            public Dimension getMaximumSize()
            {
                return getPreferredSize();
            }
        };
        new TextClipboardMenu(titleField);
        titleField.setAlignmentX(Component.LEFT_ALIGNMENT);
        detailsPanel.add(titleField);
        detailsPanel.add(Box.createVerticalStrut(10));
        commentLabel = new JLabel(LocalizedStrings.getInstance().getString("photo.info_comment"));
        commentLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        detailsPanel.add(commentLabel);
        commentArea = new JTextArea(5, 20);
        new TextClipboardMenu(commentArea);
        commentArea.setLineWrap(true);
        commentArea.setWrapStyleWord(true);
        commentScroll = new JScrollPane(commentArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        commentScroll.setAlignmentX(Component.LEFT_ALIGNMENT);
        detailsPanel.add(commentScroll);
        detailsPanel.add(Box.createVerticalStrut(10));
        dateLabel = new JLabel(LocalizedStrings.getInstance().getString("photo.info_date"));
        dateLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        detailsPanel.add(dateLabel);
        datePicker = new DatePicker((ImageIcon)IconCache.getInstance().getNumberedIcon("calendar", 16));
        // Caps the picker at 180 pixels wide, or less if its own maximum is smaller, and at its
        // preferred height, so the BoxLayout doesn't stretch it.
        datePicker.setMaximumSize(new Dimension(Math.min(180, datePicker.getMaximumSize().width), datePicker.getPreferredSize().height));
        datePicker.setAlignmentX(Component.LEFT_ALIGNMENT);
        detailsPanel.add(datePicker);
        detailsPanel.add(Box.createVerticalStrut(10));
        detailsPanel.add(Box.createVerticalGlue());
        middlePanel.add(detailsPanel);
        add(middlePanel, BorderLayout.CENTER);
    }

    public void setPhotos(Vector photos)
    {
        this.photos = photos;
        // refreshFields runs before the null check and reads the first element only when photos
        // is non-null and non-empty.
        refreshFields();
        if (this.photos != null)
            populateToolBar(this.photos);
    }

    /**
     * Rebuilds the toolbar from a new PhotoMenu for the given photos, replacing whatever buttons
     * were there before.
     */
    private void populateToolBar(Vector photos)
    {
        IconButton iconButton;
        MenuItem2 item;
        KeyStroke ks;
        int lastGroup;
        toolBar.removeAll();
        // Leading glue pushes the buttons to the right end of the toolbar.
        toolBar.add(Box.createHorizontalGlue());
        photoMenu = new PhotoMenu(app, photos);
        // A lastGroup of -1 means no group has been seen yet, so the first button gets no spacer
        // before it.
        lastGroup = -1;
        for (int i = 0; i < photoMenu.getItemCount(); i++)
        {
            item = photoMenu.getItem(i);
            // Only menu items whose isSeparator() returns true become toolbar buttons.
            if (item.isSeparator())
            {
                if (lastGroup == -1)
                    lastGroup = item.getGroup();
                // Inserts a 10-pixel gap each time the group changes, for example items in groups
                // 1, 1, 2 give a gap only before the third button.
                if (item.getGroup() != lastGroup)
                {
                    lastGroup = item.getGroup();
                    toolBar.add(Box.createHorizontalStrut(10));
                }
                iconButton = new IconButton(item.getIcon());
                iconButton.setToolTipText(item.getTooltip());
                iconButton.setActionCommand(item.getActionName());
                iconButton.addActionListener(this);
                ks = item.getKeyStroke();
                if (ks != null)
                    KeyBindingAction.bindKey(JComponent.WHEN_IN_FOCUSED_WINDOW, iconButton, ks, this, item.getActionName() + "_keyoption");
                toolBar.add(iconButton);
            }
        }
        toolBar.revalidate();
        toolBar.repaint();
    }

    /**
     * Resets the editors for a new photo list. Title and comment always start empty, which
     * saveEdits reads as "leave unchanged". The date starts at the first photo's date.
     */
    private void refreshFields()
    {
        titleField.setEditable(true);
        commentArea.setEditable(true);
        datePicker.setEnabled(true);
        titleField.setText("");
        commentArea.setText("");
        // With a null or empty list the picker keeps whatever date it already showed.
        if (photos != null && photos.size() > 0)
            datePicker.setDate(new Date(((Order)photos.elementAt(0)).getDate()));
        thumbContainer.removeAll();
        for (int i = 0; photos != null && i < photos.size(); i++)
        {
            PhotoThumbnail2 thumb = new PhotoThumbnail2(64, 64);
            thumb.setSource((Order)photos.elementAt(i));
            thumbContainer.add(thumb);
        }
        thumbContainer.relayout();
    }

    /**
     * Nothing happens until setPhotos has been given a non-null list, because photoMenu is only
     * created then.
     */
    public void actionPerformed(ActionEvent e)
    {
        String action;
        action = e.getActionCommand();
        if (photoMenu != null)
        {
            if (action.endsWith("_keyoption"))
            {
                // keyboard shortcuts are ignored while an input field has the focus
                if (commentArea.hasFocus())
                    return;
                if (titleField.hasFocus())
                    return;
                if (datePicker.hasFocus())
                    return;
                // Strips the 10-character "_keyoption" suffix, so "x_keyoption" becomes the plain
                // menu action "x".
                action = action.substring(0, action.length() - 10);
            }
            photoMenu.performAction(action);
        }
    }

    /**
     * Only a true flag writes changes back; false leaves the photos untouched.
     */
    public void save(boolean flag)
    {
        if (flag)
            saveEdits();
    }

    private void saveEdits()
    {
        // The title and comment are only applied when non-empty and different from the photo's
        // current value, so blank fields never wipe existing text.
        if (photos != null)
        {
            Order p;
            String title = titleField.getText();
            String comment = commentArea.getText();
            long date = datePicker.getDate().getTime();
            // The first photo's date is read once, before any photo is changed.
            long firstDate = ((Order)photos.elementAt(0)).getDate();
            for (int i = 0; i < photos.size(); i++)
            {
                p = (Order)photos.elementAt(i);
                // Photos where isEditable() returns false are skipped for all three fields.
                if (p.isEditable())
                {
                    if (title.length() > 0 && !title.equals(p.getName()))
                        p.setName(title);
                    if (comment.length() > 0 && !comment.equals(p.getComment()))
                        p.setComment(comment);
                    // A date equal to the first photo's date as it was before the save is treated
                    // as unchanged.
                    if (date != firstDate)
                        p.setDate(date);
                }
            }
        }
    }
}
