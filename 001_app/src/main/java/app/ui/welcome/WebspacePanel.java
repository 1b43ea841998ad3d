/*
 * Shows links to the current profile's private and shared web pages and, once loaded, up to five
 * friend albums. Loading is deferred. When the panel gains an ancestor it joins the low-rate
 * timer. The first tick with a current profile creates a FriendAlbumLoader, and later ticks poll
 * it until it reports loaded. The panel then leaves the timer and appends one row per album: a
 * title link carrying the album URL and a slideshow icon carrying slideshow: plus the album id.
 * actionPerformed routes both the fixed and the per-album commands.
 */
package app.ui.welcome;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.swing.HeaderLabel;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import app.swing.LinkLabel;
import app.desktop.Kernel2;
import app.timer.LowRateTimer;
import app.timer.Tickable;
import app.ui.ColorPalette;
import app.ui.IconCache;
import w.a.d.i18n.LocalizedStrings;
import app.webspace.FriendAlbum;
import app.webspace.FriendAlbumLoader;
import app.web.PageOpener;

public class WebspacePanel extends JPanel implements ActionListener, AncestorListener,
        Tickable {

    /**
     * Null until the first tick that finds a current profile. Once it is set, the panel does not
     * join the timer again.
     */
    private FriendAlbumLoader friendAlbumLoader;

    public WebspacePanel() {
        buildLayout();
        // Loading starts only once the panel is added to a hierarchy, through ancestorAdded.
        addAncestorListener(this);
    }


    private void buildLayout() {
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        HeaderLabel webspaceHeader =
                new HeaderLabel(LocalizedStrings.getInstance().getString(
                        "welcome.webspace_title"), 256);
        webspaceHeader.setBackground(ColorPalette.getInstance().getColor(
                "welcome.title.background"));
        webspaceHeader.setAlignmentX(LEFT_ALIGNMENT);
        add(webspaceHeader);

        add(Box.createVerticalStrut(10));

        JPanel linkPanel = new JPanel();
        // A 10-pixel left inset indents the links under the header.
        linkPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        linkPanel.setOpaque(false);
        linkPanel.setLayout(new BoxLayout(linkPanel, BoxLayout.Y_AXIS));
        linkPanel.setAlignmentX(LEFT_ALIGNMENT);

        LinkLabel privatePageLink = new LinkLabel(LocalizedStrings.getInstance().getString(
                "webspace.private_page"), IconCache.getInstance().getNumberedIcon("home", 16), this,
                "private_page");
        privatePageLink.setAlignmentX(LEFT_ALIGNMENT);
        linkPanel.add(privatePageLink);

        linkPanel.add(Box.createVerticalStrut(5));

        LinkLabel sharedPageLink = new LinkLabel(LocalizedStrings.getInstance().getString(
                "webspace.shared_page"), IconCache.getInstance().getNumberedIcon("sharedpage", 16),
                this, "shared_page");
        sharedPageLink.setAlignmentX(LEFT_ALIGNMENT);
        linkPanel.add(sharedPageLink);
        linkPanel.add(Box.createVerticalStrut(10));
        add(linkPanel);
    }


    /**
     * The two fixed commands come from the page links. Per-album commands are album URLs starting
     * with http: and slideshow: ids. A command that matches no branch does nothing.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if( "private_page".equals(command) ) {
            PageOpener.openPrivatePage(Kernel2.getInstance().getCurrentProfile());
        } else if( "shared_page".equals(command) ) {
            PageOpener.openSharedPage(Kernel2.getInstance().getCurrentProfile());
        } else if( command.startsWith("http:") ) {
            PageOpener.openPage(Kernel2.getInstance().getCurrentProfile(), command);
        } else if( command.startsWith("slideshow:") ) {
            // For slideshow:42 the id is 42, and the start arguments become -presentation 42.
            String albumId = command.substring("slideshow:".length());
            Kernel2.getInstance().startFromArgs(
                    new String[] { "-presentation", albumId });
        }
    }

    public void ancestorAdded(AncestorEvent event) {
        // Registers only while no loader exists, so adding the panel again after loading has
        // started does not restart polling.
        if( friendAlbumLoader == null ) {
            LowRateTimer.getInstance().addTask(this);
        }
    }

    public void ancestorMoved(AncestorEvent event) {
    }

    public void ancestorRemoved(AncestorEvent event) {
    }

    public void tick() {
        // Creating the loader and polling it happen on separate ticks, so results are read one
        // tick after creation at the earliest. Without a current profile nothing happens and the
        // panel keeps waiting.
        if( friendAlbumLoader == null && Kernel2.getInstance().getCurrentProfile() != null ) {
            friendAlbumLoader = new FriendAlbumLoader(Kernel2.getInstance()
                    .getCurrentProfile());
        } else if( friendAlbumLoader != null ) {
            if( friendAlbumLoader.isLoaded() ) {
                // Leaves the timer as soon as loading finishes, whether or not albums were found.
                // An empty result adds nothing.
                LowRateTimer.getInstance().removeTask(this);
                Vector albums = friendAlbumLoader.getAlbums();
                if( albums.size() > 0 ) {
                    WrappedTextLabel friendAlbumLabel =
                            new WrappedTextLabel(LocalizedStrings.getInstance().getString(
                                    "welcome.webspace_friend_albums"), 256);
                    friendAlbumLabel.setFont(UiFonts.BOLD_12);
                    friendAlbumLabel.setAntialiased(true);
                    friendAlbumLabel.setAlignmentX(LEFT_ALIGNMENT);
                    add(friendAlbumLabel);

                    // Shows at most five albums: eight loaded albums give five rows, and three
                    // give three rows.
                    for (int i = 0; i < Math.min(5, albums.size()); i++) {
                        final FriendAlbum album = (FriendAlbum) albums.elementAt(i);
                        JPanel friendAlbumPanel = new JPanel() {
                            // Pins each row to its preferred height so the rows do not stretch
                            // vertically.
                            public Dimension getMaximumSize() {
                                return new Dimension(super.getMaximumSize().width,
                                        super.getPreferredSize().height);
                            }
                        };
                        friendAlbumPanel.setOpaque(false);
                        friendAlbumPanel.setLayout(new BoxLayout(friendAlbumPanel,
                                BoxLayout.X_AXIS));
                        friendAlbumPanel.setAlignmentX(LEFT_ALIGNMENT);
                        friendAlbumPanel.add(Box.createHorizontalStrut(10));

                        // The album URL is the action command, which the http: branch of
                        // actionPerformed handles.
                        LinkLabel titleLabel = new LinkLabel(album.getTitle(), this, album
                                .getUrl()) {
                            // Minimum, preferred and maximum all cap the width at 256, so
                            // BoxLayout gives the title exactly that width. A 400-pixel title gets
                            // 256, and a 120-pixel title keeps 120.
                            public Dimension getMinimumSize() {
                                return new Dimension(Math.min(256, super
                                        .getPreferredSize().width), super
                                        .getPreferredSize().height);
                            }

                            public Dimension getPreferredSize() {
                                return new Dimension(Math.min(256, super
                                        .getPreferredSize().width), super
                                        .getPreferredSize().height);
                            }
                            public Dimension getMaximumSize() {
                                return new Dimension(Math.min(256, super
                                        .getPreferredSize().width), super
                                        .getPreferredSize().height);
                            }
                        };
                        titleLabel.setAlignmentX(LEFT_ALIGNMENT);
                        titleLabel.setToolTipText(LocalizedStrings.getInstance().getString(
                                "welcome.webspace_view_webpage"));
                        friendAlbumPanel.add(titleLabel);
                        friendAlbumPanel.add(Box.createHorizontalStrut(10));
                        // Glue pushes the slideshow icon to the right end of the row.
                        friendAlbumPanel.add(Box.createHorizontalGlue());
                        LinkLabel slideshowLabel =
                                new LinkLabel("", IconCache.getInstance().getNumberedIcon(
                                        "presentation", 16), this, "slideshow:"
                                        + album.getId());
                        slideshowLabel.setToolTipText(LocalizedStrings.getInstance()
                                .getString("welcome.webspace_view_slideshow"));
                        friendAlbumPanel.add(slideshowLabel);
                        add(friendAlbumPanel);
                    }
                    // The rows are added after the first layout, so revalidate and repaint are
                    // needed to show them.
                    revalidate();
                    repaint();
                }
            }
        }
    }
}
