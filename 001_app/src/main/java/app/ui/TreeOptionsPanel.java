/*
 * Toolbar for the album tree with a collapsible options section. The options button and the arrow
 * button both send openclose, which adds or removes the options panel below the toolbar and flips
 * the arrow between up and down. The options panel is built on first open from the loader's
 * current TreeSortSettings. Each radio or checkbox change then updates that settings object,
 * stores the choice in the current profile's settings and hands the settings back to the loader
 * through setGrouping.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import app.core.photo.ui.tree.SortOrderAction;
import app.ui.sorting.TreeSortSettings;
import app.swing.IconButton;
import app.swing.UiFonts;
import w.a.d.i18n.LocalizedStrings;

public class TreeOptionsPanel extends JPanel implements ActionListener {
    
    private AppController controller;
    
    /**
     * Fetched from the loader when the options panel is first built and null before that. The
     * handlers below change and resubmit this one object, and they can only fire once the widgets
     * exist.
     */
    private TreeSortSettings sortSettings;
    
    private IconButton optionsButton;
    
    private IconButton upButton;
    
    /**
     * Built once by getOptionsPanel and afterwards only added or removed, so widget state survives
     * closing.
     */
    private JPanel optionsPanel;
    
    private JToolBar toolBar;
        
    private JRadioButton chronologicRadio;
    
    private JRadioButton alphabeticRadio;
    
    private JCheckBox albumsCheck;
    
    private JCheckBox friendsCheck;
    
    public TreeOptionsPanel(AppController controller) {
        this.controller = controller;
        buildToolbar();
    }
    
    private void buildToolbar() {
        // Vertical box: the toolbar on top, with the options panel appended beneath it when open.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        optionsButton = new IconButton(
                LocalizedStrings.getInstance().getString("browser.options_button"),
                IconCache.getInstance().getNumberedIcon("treeoptions", 24));
        optionsButton.setVerticalTextPosition(SwingConstants.CENTER);
        optionsButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        optionsButton.setActionCommand("openclose");
        optionsButton.addActionListener(this);
        toolBar.add(optionsButton);
        
        // Glue pushes the arrow button to the right end of the toolbar.
        toolBar.add(Box.createHorizontalGlue());
        
        upButton = new IconButton(
                IconCache.getInstance().getNumberedIcon("up", 24));
        // Same command as the options button, so either one toggles the section.
        upButton.setActionCommand("openclose");
        upButton.addActionListener(this);
        toolBar.add(upButton);
        
        add(toolBar);
       
    }
    
    private JPanel getOptionsPanel() {
        
        if (this.optionsPanel == null) {
            // The settings are taken from the loader at first open and kept, and the widgets below
            // start from their values.
            sortSettings = controller.getLoader().getGrouping();
            optionsPanel = new JPanel();
            optionsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
            optionsPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
            
            SortOrderAction sortOrderAction = new SortOrderAction(controller);
            optionsPanel.add(wrapSection(LocalizedStrings.getInstance().getString("browser.options_sort_by"), sortOrderAction));
            
            JPanel orderPanel = new JPanel();
            orderPanel.setLayout(new BoxLayout(orderPanel, BoxLayout.Y_AXIS));
            chronologicRadio = new JRadioButton(LocalizedStrings.getInstance().getString("browser.options_chronologic"));
            chronologicRadio.setAlignmentX(JComponent.LEFT_ALIGNMENT);
            chronologicRadio.setActionCommand("chronologic");
            chronologicRadio.addActionListener(this);
            chronologicRadio.setFont(UiFonts.PLAIN_10);
            // Sort type 1 selects the chronologic radio and 2 the alphabetic one; the handlers
            // write the same codes.
            chronologicRadio.setSelected(sortSettings.getSortType() == 1);
            orderPanel.add(chronologicRadio);
            alphabeticRadio = new JRadioButton(LocalizedStrings.getInstance().getString("browser.options_alphabetic"));
            alphabeticRadio.setAlignmentX(JComponent.LEFT_ALIGNMENT);
            alphabeticRadio.setActionCommand("alphabetic");
            alphabeticRadio.addActionListener(this);
            alphabeticRadio.setFont(UiFonts.PLAIN_10);
            alphabeticRadio.setSelected(sortSettings.getSortType() == 2);
            orderPanel.add(alphabeticRadio);
            optionsPanel.add(wrapSection(LocalizedStrings.getInstance().getString("browser.options_order"), orderPanel));
            
            JPanel displayPanel = new JPanel();
            displayPanel.setLayout(new BoxLayout(displayPanel, BoxLayout.Y_AXIS));
            albumsCheck = new JCheckBox(LocalizedStrings.getInstance().getString("browser.options_show_my_albums"));
            albumsCheck.setAlignmentX(JComponent.LEFT_ALIGNMENT);
            albumsCheck.setActionCommand("myalbums");
            albumsCheck.addActionListener(this);
            albumsCheck.setFont(UiFonts.PLAIN_10);
            albumsCheck.setSelected(sortSettings.isShowUserAlbums());
            displayPanel.add(albumsCheck);
            friendsCheck = new JCheckBox(LocalizedStrings.getInstance().getString("browser.options_show_my_friends_albums"));
            friendsCheck.setAlignmentX(JComponent.LEFT_ALIGNMENT);
            friendsCheck.setActionCommand("friendalbums");
            friendsCheck.addActionListener(this);
            friendsCheck.setFont(UiFonts.PLAIN_10);
            friendsCheck.setSelected(sortSettings.isShowFriendAlbums());
            displayPanel.add(friendsCheck);
            optionsPanel.add(wrapSection(LocalizedStrings.getInstance().getString("browser.options_display"), displayPanel));
        }
        return this.optionsPanel;
    }
    
    private JPanel wrapSection(String s, JPanel panel) {
        
        JPanel rc = new JPanel();
        rc.setBorder(BorderFactory.createTitledBorder(s));
        // The horizontal glue after the content keeps it at its preferred width, flush left inside
        // the titled border.
        rc.setLayout(new BoxLayout(rc, BoxLayout.X_AXIS));
        rc.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        panel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        rc.add(panel);
        rc.add(Box.createHorizontalGlue());
        return rc;
    }

    /**
     * Collapses the section and restores the up arrow when it is open; does nothing when it is
     * closed.
     */
    public void onFocusLost(FocusEvent e) {
        if (isAncestorOf(optionsPanel)) {
            upButton.setIcon(IconCache.getInstance().getNumberedIcon("up", 24));
            remove(optionsPanel);
            revalidate();
        }
    }
    
    public void actionPerformed(ActionEvent e) {
        String s = e.getActionCommand();
        if ("openclose".equals(s)) {
            // The first open builds the panel through getOptionsPanel, and revalidate lets the
            // layout grow or shrink to match.
            if (!isAncestorOf(optionsPanel)) {
                upButton.setIcon(IconCache.getInstance().getNumberedIcon("down", 24));
                add(getOptionsPanel());
                revalidate();
            } else {
                upButton.setIcon(IconCache.getInstance().getNumberedIcon("up", 24));
                remove(getOptionsPanel());
                revalidate();
            }
            
        } else if ("chronologic".equals(s)) {
            // The radios are not in a ButtonGroup, so exclusivity is kept by hand. The other radio
            // is cleared and this one is forced back on, which also stops a second click from
            // deselecting it.
            alphabeticRadio.setSelected(false);
            if (!chronologicRadio.isSelected()) {
                chronologicRadio.setSelected(true);
            }
            sortSettings.setSortType(1);
            // Each change is stored in the current profile's settings under tree_sort_type,
            // display_user_albums or display_friend_albums. setGrouping then hands the changed
            // settings back to the loader.
            controller.getHost().getCurrentProfile().getSettings().setInt("tree_sort_type", 1);
            controller.getLoader().setGrouping(sortSettings);
            
        } else if ("alphabetic".equals(s)) {
            chronologicRadio.setSelected(false);
            if (!alphabeticRadio.isSelected()) {
                alphabeticRadio.setSelected(true);
            }
            sortSettings.setSortType(2);
            controller.getHost().getCurrentProfile().getSettings().setInt("tree_sort_type", 2);
            controller.getLoader().setGrouping(sortSettings);
            
        } else if ("myalbums".equals(s)) {
            // A check box toggles itself before the action fires, so isSelected already holds the
            // new value.
            boolean showMyAlbums = albumsCheck.isSelected();
            sortSettings.setShowUserAlbums(showMyAlbums);
            controller.getHost().getCurrentProfile().getSettings().setBoolean("display_user_albums", showMyAlbums);
            controller.getLoader().setGrouping(sortSettings);
            
        } else if ("friendalbums".equals(s)) {
            boolean showFriendsAlbums = friendsCheck.isSelected();
            sortSettings.setShowFriendAlbums(showFriendsAlbums);
            controller.getHost().getCurrentProfile().getSettings().setBoolean("display_friend_albums", showFriendsAlbums);
            controller.getLoader().setGrouping(sortSettings);
        }
    }
}
