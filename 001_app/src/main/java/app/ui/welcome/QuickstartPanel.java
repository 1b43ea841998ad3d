/*
 * Shows quick-start link cards, chosen by the action kind of the controller's context tracker. A
 * context change only sets a deadline. The low-rate timer calls tick, which rebuilds every card
 * once that deadline has passed, so a burst of changes costs one rebuild. addActionCard lays the
 * cards out two per row. Each card sends its command to actionPerformed, which passes it to the
 * controller along with the tracker's current product. A PROFILE_CHANGED notice moves the context
 * listener to the controller's new tracker.
 */
package app.ui.welcome;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;

import app.swing.HeaderLabel;
import app.swing.LinkCardPanel;
import app.swing.WrappedTextLabel;
import app.timer.LowRateTimer;
import app.timer.Tickable;
import app.context.ContextListener;
import app.context.ContextTracker;
import app.ui.AppController;
import app.ui.AppEventListener;
import app.ui.ColorPalette;
import app.ui.IconCache;
import app.ui.Notice;
import print.service.api.Product;
import w.a.d.i18n.LocalizedStrings;

public class QuickstartPanel extends JPanel implements ActionListener, Tickable,
        ContextListener, AppEventListener {

    private AppController controller;

    /**
     * Time in milliseconds after which tick rebuilds the cards. Zero means no rebuild is pending.
     */
    private long refreshTime = 0;

    /**
     * Caps the width at 1024 pixels and the height at the preferred height, so a BoxLayout parent
     * never stretches the panel taller than its content.
     */
    public Dimension getMaximumSize() {
        return new Dimension(1024, getPreferredSize().height);
    }

    /**
     * Row still waiting for its second card. Null means the next card starts a new row.
     */
    private JPanel actionRow = null;

    /**
     * Tracker this panel listens to. It stays null until bindAlbum first runs, because the
     * constructor does not bind.
     */
    private ContextTracker currentAlbum;


    public QuickstartPanel(AppController controller) {
        this.controller = controller;
        buildLayout();
        // Without this timer registration tick never runs, and scheduled rebuilds never happen.
        LowRateTimer.getInstance().addTask(this);
        controller.addListener(this);
        // Schedules a first rebuild about one second after construction, which replaces the
        // create-only layout from buildLayout.
        onContextChanged();
    }

    private void buildLayout() {
        setOpaque(false);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        WrappedTextLabel albumCreationHeader =
                new HeaderLabel(LocalizedStrings.getInstance().getString("quickstart.title"),
                        256);
        albumCreationHeader.setBackground(ColorPalette.getInstance().getColor(
                "welcome.title.background"));
        albumCreationHeader.setAlignmentX(LEFT_ALIGNMENT);
        // The strut goes in at index 0 before the header does, so the header ends up on top with
        // the strut below it.
        add(Box.createVerticalStrut(10), 0);
        add(albumCreationHeader, 0);


        // Placeholder card, shown until the first rebuild in tick replaces it.
        addActionCard(
                LocalizedStrings.getInstance().getString("quickstart.create_title"),
                LocalizedStrings.getInstance().getString("quickstart.create_text"),
                IconCache.getInstance().getNumberedIcon("album", 32), "create");

    }


    /**
     * Moves the context listener from the old tracker to controller.getCache(). Removing it first
     * stops the old tracker from scheduling rebuilds. getCache must not return null here, because
     * addListener is called on its result. The method ends by scheduling a rebuild for the new
     * tracker.
     */
    protected void bindAlbum() {
        if( currentAlbum != null ) {
          currentAlbum.removeListener(this);
        }
        currentAlbum = controller.getCache();
        currentAlbum.addListener(this);
        onContextChanged();
    }


    /**
     * A new profile (PROFILE_CHANGED) comes with a new context tracker: the panel follows it.
     */
    public void onEvent(Notice n) {
        if( n.getType() == Notice.PROFILE_CHANGED ) {
            bindAlbum();
        }
    }


    /**
     * A call before the deadline replaces it. Changes half a second apart therefore keep
     * postponing the rebuild until one second after the last one.
     */
    public void onContextChanged() {
        // rebuild the cards one second later, from tick()
        refreshTime = System.currentTimeMillis() + 1000;
    }


    /**
     * Commands come from the cards built by addActionCard. Only create works without a product.
     * The other commands do nothing when there is no tracker or the tracker has no current
     * product.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        ContextTracker cache = controller.getCache();
        Product album = cache != null ? cache.getCurrent() : null;

        if( "create".equals(command) ) {
            controller.dispatchEvent(new Notice("new_album"));
        } else if( "slideshow".equals(command) ) {
            if( album != null ) {
                controller.showPresentation(album);
            }
        } else if( "order".equals(command) ) {
            if( album != null ) {
                controller.openOrder(album, false);
            }
        } else if( "blog".equals(command) ) {
            if( album != null ) {
                controller.fireSongRemoved(album);
            }
        } else if( "share".equals(command) ) {
            if( album != null ) {
                controller.shareAlbum(album, false);
            }
        }
    }

    private void addHint(String title, String text, Icon icon) {
    }

    /**
     * Makes a title usable as a replaceAll replacement. quoteReplacement escapes backslash and
     * dollar, so a title such as Trip $1 is inserted as written instead of being read as a group
     * reference. Null becomes an empty string.
     */
    private static String literal(String s) {
        return s == null ? "" : Matcher.quoteReplacement(s);
    }

    /**
     * Puts cards two to a row. An odd-numbered call starts a new row of glue, card, glue, with a
     * 10-pixel gap below it. An even-numbered call fills the pending row and clears actionRow, so
     * the next card starts a fresh row.
     */
    private void addActionCard(String title, String text, Icon icon, String actionCommand) {
        if( actionRow == null ) {
            actionRow = new JPanel() {
                // Pins the row to its preferred height so the vertical BoxLayout does not stretch
                // it.
                public Dimension getMaximumSize() {
                    return new Dimension(super.getMaximumSize().width, super
                            .getPreferredSize().height);
                }
            };



            actionRow.setOpaque(false);
            actionRow.setLayout(new BoxLayout(actionRow, BoxLayout.X_AXIS));
            actionRow.setAlignmentX(LEFT_ALIGNMENT);
            actionRow.add(Box.createHorizontalGlue());
            LinkCardPanel panel =
                    new LinkCardPanel(title, text, icon, actionCommand, 288, this);
            panel.setAlignmentX(LEFT_ALIGNMENT);
            actionRow.add(panel);
            actionRow.add(Box.createHorizontalGlue());
            add(actionRow);
            add(Box.createVerticalStrut(10));
        } else {
            // Inserting before the trailing glue keeps both cards centred. [glue, A, glue] becomes
            // [glue, A, strut, glue] and then [glue, A, strut, B, glue].
            actionRow.add(Box.createHorizontalStrut(10), actionRow.getComponentCount() - 1);
            LinkCardPanel panel =
                    new LinkCardPanel(title, text, icon, actionCommand, 288, this);
            panel.setAlignmentX(LEFT_ALIGNMENT);
            actionRow.add(panel, actionRow.getComponentCount() - 1);
            actionRow = null;
        }
    }

    /**
     * Runs on every timer tick, but rebuilds only after the deadline set by onContextChanged has
     * passed.
     */
    public void tick() {
        if( refreshTime > 0 && System.currentTimeMillis() > refreshTime ) {
            // Cleared first so that one deadline causes exactly one rebuild.
            refreshTime = 0;
            removeAll();
            // Reset so the first new card starts a row instead of joining a row that removeAll
            // just discarded.
            actionRow = null;
            boolean actionCardAdded = false;
            ContextTracker cache = controller.getCache();
            if( cache != null ) {
                String albumName = literal(cache.getTitle());
                String ownerName = literal(cache.getSubtitle());

                // Kind 3 gives the blog card (only when the product allows comments), then
                // slideshow and order. Kind 2 gives share, order and slideshow. With three cards
                // the first two share a row and the third sits alone, for example blog with
                // slideshow, then order.
                switch (cache.getActionKind()) {
                case 3: {
                    Product album = cache.getCurrent();
                    // Set even when the product is null, so kind 3 never falls back to the create
                    // card.
                    actionCardAdded = true;
                    if( album != null && album.getInfo().isCommentsAllowed() ) {
                        addActionCard(LocalizedStrings.getInstance().getString(
                                "quickstart.blog_title"), LocalizedStrings.getInstance()
                                .getString("quickstart.blog_text").replaceAll(
                                        "%ALBUM_NAME%", albumName).replaceAll("%OWNER_NAME%",
                                        ownerName), IconCache.getInstance().getNumberedIcon(
                                "messages", 32), "blog");
                    }
                    addActionCard(LocalizedStrings.getInstance().getString(
                            "cmenu.album_presentation"), LocalizedStrings.getInstance()
                            .getString("quickstart.slideshow_text").replaceAll(
                                    "%ALBUM_NAME%", albumName), IconCache.getInstance()
                            .getNumberedIcon("presentation", 32), "slideshow");
                    addActionCard(LocalizedStrings.getInstance().getString("cmenu.order"),
                            LocalizedStrings.getInstance().getString("quickstart.order_text")
                                    .replaceAll("%ALBUM_NAME%", albumName), IconCache
                                    .getInstance().getNumberedIcon("order", 32), "order");
                    break;
                }
                case 2: {
                    actionCardAdded = true;
                    addActionCard(LocalizedStrings.getInstance().getString("quickstart.share_title"),
                            LocalizedStrings.getInstance().getString("quickstart.share_text")
                            .replaceAll("%ALBUM_NAME%", albumName), IconCache.getInstance()
                            .getNumberedIcon("share", 32), "share");
                    addActionCard(LocalizedStrings.getInstance().getString("cmenu.order"),
                            LocalizedStrings.getInstance().getString("quickstart.order_text")
                                    .replaceAll("%ALBUM_NAME%", albumName), IconCache
                                    .getInstance().getNumberedIcon("order", 32), "order");
                    addActionCard(LocalizedStrings.getInstance().getString(
                            "cmenu.album_presentation"), LocalizedStrings.getInstance()
                            .getString("quickstart.slideshow_text").replaceAll(
                                    "%ALBUM_NAME%", albumName), IconCache.getInstance()
                            .getNumberedIcon("presentation", 32), "slideshow");
                    break;
                }
                }

            }
            // Any other kind, or no tracker at all, shows only the create card.
            if( !actionCardAdded ) {
                addActionCard(LocalizedStrings.getInstance().getString(
                        "quickstart.create_title"), LocalizedStrings.getInstance().getString(
                        "quickstart.create_text"), IconCache.getInstance().getNumberedIcon(
                        "album", 32), "create");
            }
            WrappedTextLabel albumCreationHeader =
                    new HeaderLabel(LocalizedStrings.getInstance().getString("quickstart.title"),
                            256);
            albumCreationHeader.setBackground(ColorPalette.getInstance().getColor(
                    "welcome.title.background"));
            albumCreationHeader.setAlignmentX(LEFT_ALIGNMENT);
            // Both inserts use index 0 after the cards exist, so the header comes first and the
            // strut second, matching buildLayout.
            add(Box.createVerticalStrut(10), 0);
            add(albumCreationHeader, 0);


            // Makes the layout pick up the replaced children.
            revalidate();
        }
    }

}
