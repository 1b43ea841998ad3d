/*
 * Central controller for the main window: it builds and places the frame, opens dialogs and
 * wizards, queues downloads, and tracks the current Product and Order. Each state change becomes a
 * Notice that dispatchEvent delivers to the registered AppEventListeners, in the order the fire
 * and set methods call it. The constructor registers with QueueRegistry, so selection changes
 * arrive in onQueueChanged and are mapped onto the current Order and Product. Helpers such as the
 * tree builder, update manager, drag selection and dialog registry are created lazily on first
 * request. run builds and places the frame once, and saveWindowState stores the bounds that run
 * reads on the next start.
 */
package app.ui;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;

import app.util.AppConfig;
import app.util.SwingUtils;
import app.settings.Settings;
import app.login.ui.MainDialog;
import app.ui.splash.SplashScreen;
import app.ui.message.MessageDialog;
import app.ui.message.MessageInfo;
import app.thumb.BigImageCache;
import app.thumb.ThumbnailCache;
import app.thumb.SmallImageCache;
import print.service.api.Order;
import print.service.api.ServiceRegistry;
import print.service.api.ServiceHandler;
import print.service.api.Product;
import app.download.DownloadListener;
import app.download.Downloader;
import app.update.sync.UpdateManager;
import app.desktop.DownloadRequest;
import app.desktop.Kernel2;
import app.desktop.LoginController;
import app.context.ContextTracker;
import app.ui.photos.selection.QueueListener;
import app.ui.photos.selection.QueueRegistry;
import app.tree.TreeBuilder;
import app.ui.order.wizard.OrderWizard;
import app.ui.dialogs.DialogRegistry;
import app.ui.slideshow.SlideshowStartDialog;
import app.share.wizard.ShareLauncher;
import app.settings2.SettingsDialog;
import app.contacts.dialogs.ContactsDialog;
import app.ui.backup.BackupStatusDialog;
import app.fix.FixDialog;

/**
 * The universal controller class for the application.
 */
public class AppController implements ActionListener, Runnable, DownloadListener, QueueListener {
    
    /**
     * Owner passed to the constructor; it supplies the current profile and settings and handles
     * restart and quit.
     */
    private Kernel2 host;

    /**
     * Created by getCache only once a profile exists, and replaced by refreshProfile when the
     * profile object changes.
     */
    private ContextTracker cacheManager;

    private MainFrame mainFrame;

    /**
     * volatile so that the unlocked first check in getLoader sees a fully built instance; the same
     * pattern holds for the three lazy fields below.
     */
    private volatile TreeBuilder loader;

    private volatile UpdateManager settings;

    private volatile DragSelection menuManager;

    private volatile DialogRegistry dialogs;

    /**
     * Listeners that dispatchEvent notifies in order of registration; addListener ignores
     * duplicates.
     */
    private Vector listeners;

    private SplashScreen iconCache;

    /**
     * Download window created together with the downloader in createDownloader, and closed and
     * cleared in downloadFinished.
     */
    private FullScreenWindow queue;

    /**
     * Non-null only while a download queue is active; handleAction creates it on demand, and
     * downloadFinished and sendMail clear it.
     */
    private Downloader downloader;

    /**
     * Set by run after the first build, so later calls to run only hide the splash screen.
     */
    private boolean initialized;

    /**
     * Current selection; setCurrentSong and setCurrentAlbum change these and announce each change.
     */
    private Product currentItem;

    private Order currentAlbum;

    /**
     * Profile last seen by refreshProfile, compared by reference to detect a switch.
     */
    private ServiceRegistry registry;

    public AppController(Kernel2 host) {
        initialized = false;
        registry = null;
        this.host = host;
        listeners = new Vector();
        mainFrame = new MainFrame(this);
        initialized = false;
        // From here on, queue changes reach onQueueChanged and can update the current selection.
        QueueRegistry.getInstance().addListener(this);
    }

    /**
     * @return TreeBuilder
     */
    public TreeBuilder getLoader() {
        // Double-checked locking: the fast path skips the lock once the field is set, and the
        // second check inside the lock ensures only one TreeBuilder is created when two threads
        // race.
        if (loader != null) {
            return loader;
        }
        synchronized (this) {
            if (loader == null) {
                loader = new TreeBuilder(this);
            }
            return loader;
        }
    }

    public ContextTracker getCache() {
        // Returns null while no profile is current; the tracker is created on the first call made
        // after a profile exists.
        if ((cacheManager == null) && (Kernel2.getInstance().getCurrentProfile() != null)) {
            cacheManager = new ContextTracker(Kernel2.getInstance().getCurrentProfile());
        }
        return cacheManager;
    }

    public UpdateManager getSettings() {
        if (settings != null) {
            return settings;
        }
        synchronized (this) {
            if (settings == null) {
                settings = new UpdateManager();
            }
            return settings;
        }
    }

    /**
     * @return DragSelection
     */
    public DragSelection getMenuManager() {
        if (menuManager != null) {
            return menuManager;
        }
        synchronized (this) {
            if (menuManager == null) {
                menuManager = new DragSelection();
            }
            return menuManager;
        }
    }

    /**
     * @return DialogRegistry
     */
    public DialogRegistry getDialogs() {
        if (dialogs != null) {
            return dialogs;
        }
        synchronized (this) {
            if (dialogs == null) {
                dialogs = new DialogRegistry(this);
            }
            return dialogs;
        }
    }

    /** @see #dispatchEvent */
    public void addListener(AppEventListener l) {
        // Adding a listener that is already registered has no effect, so it is never notified
        // twice.
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public void removeListener(AppEventListener l) {
        listeners.removeElement(l);
    }

    /**
     * Shows the dialog for the given controller and hides the splash screen.
     */
    public void showLogin(int location, LoginController controller) {
        if (mainFrame != null) {
            MainDialog login = new MainDialog(mainFrame, location, controller.getHandler(), controller);
            controller.setView(login);
            login.showDialog();
            // The splash screen is hidden only after showDialog returns.
            SplashScreen.getInstance().hide();
        }
    }

    /**
     * Builds and places the main window once, then hides the splash screen.
     */
    public void run() {
        if (!initialized) {
            mainFrame.buildUi();
            mainFrame.pack();
            // A position of -1 means no saved location; width and height default to the packed
            // size.
            int x = AppConfig.getInstance().getPreferences().getInt("ui.window.x", -1);
            int y = AppConfig.getInstance().getPreferences().getInt("ui.window.y", -1);
            int w = AppConfig.getInstance().getPreferences().getInt("ui.window.width", mainFrame.getSize().width);
            int h = AppConfig.getInstance().getPreferences().getInt("ui.window.height", mainFrame.getSize().height);
            // The size is clamped to the screen; a saved width of 2500 on a 1920-pixel-wide screen
            // becomes 1920.
            int ws = Math.min(w, Toolkit.getDefaultToolkit().getScreenSize().width);
            int hs = Math.min(h, Toolkit.getDefaultToolkit().getScreenSize().height);
            mainFrame.setSize(ws, hs);
            // If either saved coordinate is negative, including the -1 default, the window is
            // centred instead.
            if ((x >= 0) && (y >= 0)) {
                // Keeps the whole window on screen: x 1800 with width 400 on a 1920-wide screen
                // gives min(1800, 1520) = 1520, and any negative result is raised to 0.
                int xs = Math.max(0, Math.min(x, Toolkit.getDefaultToolkit().getScreenSize().width - ws));
                int ys = Math.max(0, Math.min(y, Toolkit.getDefaultToolkit().getScreenSize().height - hs));
                mainFrame.setLocation(xs, ys);
            } else {
                SwingUtils.centerWindow(mainFrame);
            }
            initialized = true;
        }
        // Runs on every call, so a repeated run still hides the splash screen.
        SplashScreen.getInstance().hide();
    }

    public void waitForThread(Thread t) {
        try {
            // Blocks the caller until the thread ends; an interrupt ends the wait early without
            // being rethrown.
            t.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Displays the gui
     */
    public void showFrame() {
        if (mainFrame != null) {
            mainFrame.setVisible(true);
            // The returned instance is not used; the call only makes sure the thumbnail cache
            // exists once the window is visible.
            ThumbnailCache.getInstance();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Shows the main window un-minimized and in front
     */
    public void restoreFrame() {
        int state = mainFrame.getExtendedState();
        // Only the ICONIFIED bit is tested and cleared, so other state bits such as maximized
        // survive and the window returns in its previous size.
        if ((state & Frame.ICONIFIED) != 0) {
            state = state & (~Frame.ICONIFIED);
            mainFrame.setExtendedState(state);
        }
        mainFrame.setVisible(true);
        mainFrame.toFront();
    }

    /**
     * Minimizes the window
     */
    public void minimizeFrame() {
        int state = mainFrame.getExtendedState();
        // Sets ICONIFIED while keeping the other state bits, so a maximized window is maximized
        // again when restored.
        if ((state & Frame.ICONIFIED) == 0) {
            state = state | Frame.ICONIFIED;
            mainFrame.setExtendedState(state);
        }
    }

    public Kernel2 getHost() {
        return host;
    }

    public void refreshHost() {
        host.restartGui();
    }

    /**
     * Saves the window bounds unless minimized, hides the window and flushes the image caches
     */
    public void saveWindowState() {
        if (mainFrame != null) {
            // Bounds are read only while the frame is showing, because getLocationOnScreen throws
            // IllegalComponentStateException for a component that is not on screen.
            if (mainFrame.isShowing()) {
                int w = mainFrame.getSize().width;
                int h = mainFrame.getSize().height;
                int x = mainFrame.getLocationOnScreen().x;
                int y = mainFrame.getLocationOnScreen().y;
                int state = mainFrame.getExtendedState();
                // Bounds are stored only when the ICONIFIED bit is not set. run() reads
                // these keys back on the next start.
                if ((state & Frame.ICONIFIED) == 0) {
                    AppConfig.getInstance().getPreferences().putInt("ui.window.x", x);
                    AppConfig.getInstance().getPreferences().putInt("ui.window.y", y);
                    AppConfig.getInstance().getPreferences().putInt("ui.window.width", w);
                    AppConfig.getInstance().getPreferences().putInt("ui.window.height", h);
                }
            }
            // Runs whether or not bounds were saved; dialogs are closed only if the registry was
            // ever created, and both image caches are emptied.
            mainFrame.setVisible(false);
            if (dialogs != null) {
                dialogs.closeAll();
            }
            BigImageCache.getInstance().clear();
            SmallImageCache.getInstance().clear();
        }
    }

    public JFrame getFrame() {
        return mainFrame;
    }

    public void fireAlbumAdded(Order album) {
        // Sends SHOW_PHOTO with the Order as payload and does not change the current selection.
        dispatchEvent(new Notice(Notice.SHOW_PHOTO, album, null));
    }

    /**
     * Listeners receive SHOW_ALBUM_NORMAL before the ALBUM_SELECTED notice sent by setCurrentSong.
     */
    public void fireSongAdded(Product item) {
        dispatchEvent(new Notice(Notice.SHOW_ALBUM_NORMAL, item, null));
        setCurrentSong(item);
    }

    public void fireSongRemoved(Product item) {
        // Listeners receive SHOW_ALBUM_BLOG first, then the ALBUM_SELECTED notice from
        // setCurrentSong.
        dispatchEvent(new Notice(Notice.SHOW_ALBUM_BLOG, item, null));
        setCurrentSong(item);
    }

    public void fireSongRemovedAt(Product item, ServiceHandler handler) {
        // Uses the same SHOW_ALBUM_BLOG as fireSongRemoved, but the payload is an {item, handler}
        // array, so listeners must check the type.
        dispatchEvent(new Notice(Notice.SHOW_ALBUM_BLOG, new Object[]{item, handler}, null));
        setCurrentSong(item);
    }

    public void fireRefresh() {
        // SHOW_WELCOME carries no payload; refreshProfile sends the same notice after a profile
        // switch.
        dispatchEvent(new Notice(Notice.SHOW_WELCOME, null, null));
    }

    public void fireSongChanged(Product item) {
        dispatchEvent(new Notice(Notice.SHOW_ALBUM, item, null));
    }

    public void fireItemSource(ItemSource source) {
        dispatchEvent(new Notice(Notice.SHOW_FOLDER, source, null));
    }

    public void showPresentation() {
        SlideshowStartDialog w = new SlideshowStartDialog(this);
        SwingUtils.centerWindow(w);
        w.setVisible(true);
    }

    /**
     * Opens the slideshow dialog with the given album preselected.
     */
    public void showPresentation(Product album) {
        // The Product is made current before the dialog is constructed, so the dialog can read it
        // through getCurrentSong.
        setCurrentSong(album);
        showPresentation();
    }

    public void showOrder() {
        OrderWizard wiz = new OrderWizard(this, false);
        wiz.showWizard(true);
    }

    public void openNamedOrder(String name, Product item) {
        OrderWizard wiz = new OrderWizard(this, false);
        wiz.setProduct(item);
        wiz.setOrderName(name);
        wiz.showWizard(true);
    }

    /**
     * Opens the order wizard for the product with all of its orders added.
     */
    public void openOrder(Product album, boolean edit) {
        OrderWizard wiz = new OrderWizard(this, edit);
        wiz.setProduct(album);
        // Each element of getPhotos is cast to Order; an element of any other type throws
        // ClassCastException before the wizard is shown.
        for (Enumeration e = album.getPhotos(); e.hasMoreElements();) {
            Order item = (Order) e.nextElement();
            wiz.getItemList().add(item);
        }
        wiz.showWizard(true);
    }

    public void openOrderItems(Vector items) {
        OrderWizard wiz = new OrderWizard(this, false);
        // The Vector must hold only Order objects, for the same cast reason as in openOrder.
        for (Enumeration e = items.elements(); e.hasMoreElements();) {
            Order item = (Order) e.nextElement();
            wiz.getItemList().add(item);
        }
        wiz.showWizard(true);
    }

    public void openOrderFor(Order item) {
        OrderWizard wiz = new OrderWizard(this, false);
        wiz.getItemList().add(item);
        wiz.showWizard(true);
    }

    public void handleDrop(Object droppedItems) {
        // A null drop is ignored, and so is an object of any type not handled below.
        if (droppedItems == null) {
            return;
        }
        if (droppedItems instanceof Product) {
            fireSongChanged((Product) droppedItems);
            setCurrentSong((Product) droppedItems);
        } else if (droppedItems instanceof Order) {
            // For an Order, listeners receive SHOW_PHOTO, then ALBUM_SELECTED for its owner, then
            // PHOTO_SELECTED for the Order itself.
            fireAlbumAdded((Order) droppedItems);
            setCurrentSong(((Order) droppedItems).getOwner());
            setCurrentAlbum((Order) droppedItems);
        } else if (droppedItems instanceof ItemSource) {
            fireItemSource((ItemSource) droppedItems);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Known commands are handled first; every command, known or not, is then broadcast as a
        // Notice.
        String command = e.getActionCommand();
        if ("gc".equals(command)) {
            System.gc();
        } else if ("send_mail".equals(command)) {
            // Shares the current Product with showPassword set to true.
            this.shareAlbum(getCurrentSong(), true);
        } else if ("presentation".equals(command)) {
            showPresentation();
        } else if ("order".equals(command)) {
            // With a current Product, the wizard opens with all of its orders; without one, an
            // empty wizard opens.
            if (getCurrentSong() != null) openOrder(getCurrentSong(), false); else showOrder();
        }
        this.dispatchEvent(new Notice(command));
    }

    public void dispatchEvent(Notice evt) {
        // The size is read again on each pass and each element is fetched under the listeners
        // lock, but onEvent runs outside the lock, so a listener can add or remove listeners
        // during dispatch; the index recheck covers a list that shrank in between.
        for (int i = 0; i < listeners.size(); i++) {
            AppEventListener l = null;
            synchronized (listeners) {
                if (i < listeners.size()) {
                    l = (AppEventListener)listeners.elementAt(i);
                }
            }
            if (l != null) {
                // Throwable is caught so that one failing listener does not stop delivery to the
                // ones after it.
                try {
                    l.onEvent(evt);
                } catch (Throwable e) {
                }
            }
        }
    }

    public void sendMail(String address, boolean shutdown) {
        // An active download is cancelled and dropped before the message dialog opens.
        if (downloader != null) {
            downloader.cancel(true);
            downloader = null;
        }
        MessageInfo info = new MessageInfo(address);
        // The parent frame comes from Kernel2.getInstance().getGui() rather than from mainFrame.
        MessageDialog d = new MessageDialog(Kernel2.getInstance().getGui().getFrame(), info);
        d.showModal();
        // showModal is called first, and only after it returns does a true shutdown flag make the
        // host quit.
        if (shutdown) {
            host.onQuit();
        }
    }

    public void createDownloader() {
        // The window is created first and handed to the Downloader, with this controller as the
        // listener for downloadStarted and downloadFinished.
        queue = new FullScreenWindow(this);
        downloader = new Downloader(queue, this);
        SplashScreen.getInstance().hide();
    }

    public void startSlideshow(Product item) {
        // Queues a download through code 1 with show false, so the downloader's hidden state is
        // left as it is.
        handleAction(1, item, false);
    }

    public void handleAction(int result, Product item, boolean show) {
        // Code 1 queues a DownloadRequest, code 3 opens the order wizard with show passed as the
        // edit flag, and any other code does nothing.
        switch (result) {
            case 1: {
                if (downloader == null) {
                    createDownloader();
                }
                DownloadRequest j = new DownloadRequest(item);
                // setHidden is called only when show is true, and then always with false; when
                // show is false the current hidden state is kept.
                if (show) {
                    downloader.setHidden(!show);
                }
                downloader.add(j);
                break;
            }
            case 3: {
                openOrder(item, show);
                break;
            }
            default: {
                break;
            }
        }
    }

    public void shareAlbum(Product album, boolean showPassword) {
        ShareLauncher wiz = new ShareLauncher(this, album, showPassword);
        wiz.validateAndShare();
    }

    public void showAbout() {
        new AboutDialogController(mainFrame).show();
    }

    public void showSettings() {
        SettingsDialog d = new SettingsDialog(mainFrame, host.getSettings(), host.getCurrentProfile());
        // pack runs before centering because centerWindowOn needs the dialog's final size.
        d.pack();
        SwingUtils.centerWindowOn(d, mainFrame);
        d.setVisible(true);
    }

    public void showSettingsFocused() {
        SettingsDialog d = new SettingsDialog(mainFrame, host.getSettings(), host.getCurrentProfile());
        d.pack();
        SwingUtils.centerWindowOn(d, mainFrame);
        d.focusInitialPage();
        d.setVisible(true);
    }

    /**
     * Replaces the cache when the current profile changed and notifies the listeners.
     */
    public void refreshProfile() {
        // Reference comparison: only a different profile object resets the cache. PROFILE_CHANGED is
        // sent before SHOW_WELCOME.
        ServiceRegistry sp = host.getCurrentProfile();
        if (sp != registry) {
            registry = sp;
            cacheManager = new ContextTracker(sp);
            dispatchEvent(new Notice(Notice.PROFILE_CHANGED, null, null));
            dispatchEvent(new Notice(Notice.SHOW_WELCOME, null, null));
        }
    }

    public void downloadFinished(Downloader queue, boolean show) {
        // Cleared first, so the next handleAction starts a new downloader; the notice carries the
        // finished downloader as its third argument.
        downloader = null;
        dispatchEvent(new Notice(Notice.DOWNLOAD_FINISHED, null, queue));
        if (show) {
            // Whatever the value of show, the download window is closed and the field cleared.
            this.queue.close();
            this.queue = null;
        } else {
            this.queue.close();
            this.queue = null;
        }
    }

    public void onDownloadsShown() {
    }

    public void onDownloadsHidden() {
    }

    private int getLimit() {
        return 100;
    }

    public void downloadStarted(Downloader queue) {
        dispatchEvent(new Notice(Notice.DOWNLOAD_STARTED, null, queue));
    }

    public void setCurrentAlbum(Order order) {
        // Each call broadcasts PHOTO_SELECTED, even for a null order or an unchanged value.
        currentAlbum = order;
        dispatchEvent(new Notice(Notice.PHOTO_SELECTED, order, null));
    }

    public void setCurrentSong(Product currentSong) {
        // Each call broadcasts ALBUM_SELECTED, even for null or an unchanged Product.
        this.currentItem = currentSong;
        dispatchEvent(new Notice(Notice.ALBUM_SELECTED, currentSong, null));
    }

    public void fireSongsAdded(Vector albums) {
        // Sends PHOTOS_SELECTED with the Vector as payload; the current selection is not changed.
        dispatchEvent(new Notice(Notice.PHOTOS_SELECTED, albums, null));
    }

    public void fireSongsRemoved(Vector albums) {
        // Sends ALBUMS_SELECTED with the Vector as payload; the current selection is not changed.
        dispatchEvent(new Notice(Notice.ALBUMS_SELECTED, albums, null));
    }

    public void saveSettings() {
        Settings.getInstance().save();
    }

    public void showContacts() {
        ContactsDialog dlg = new ContactsDialog(this);
        dlg.setVisible(true);
    }

    /**
     * Opens and displays the backup status dialog.
     */
    public void showBackupStatus() {
        BackupStatusDialog dlg = new BackupStatusDialog(this);
        dlg.setVisible(true);
    }

    public Product getCurrentSong() {
        return currentItem;
    }

    public Order getCurrentAlbum() {
        return currentAlbum;
    }

    /**
     * STATE_SINGLE_PHOTO and STATE_MULTIPLE_PHOTOS set the album or add photos; any other state
     * clears the album. The server check runs independently, so STATE_SINGLE_SERVER both clears
     * the album and sets the current song.
     */
    public void onQueueChanged() {
        if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_SINGLE_PHOTO) {
            Order order = QueueRegistry.getInstance().getSinglePhoto();
            // A null single photo leaves both the current Order and the current Product unchanged.
            if (order != null) {
                setCurrentAlbum(order);
                setCurrentSong(order.getOwner());
            }
        } else if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_MULTIPLE_PHOTOS) {
            fireSongsAdded(QueueRegistry.getInstance().getPhotos());
        } else {
            setCurrentAlbum(null);
        }
        if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_SINGLE_SERVER) {
            setCurrentSong(QueueRegistry.getInstance().getSingleServer());
        } else if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_MULTIPLE_SERVERS) {
            fireSongsRemoved(QueueRegistry.getInstance().getServers());
        }
    }

    public void showFixDialog(Order orderItem) {
        FixDialog dlg = new FixDialog(this, orderItem);
        // The dialog is packed before centering so that its size is known.
        dlg.pack();
        SwingUtils.centerWindow(dlg);
        dlg.setVisible(true);
    }
}
