/*
 * Boots the desktop application as a lazily created singleton. It picks a start path from the
 * command-line arguments and the accepted license version. It runs one-time session setup and
 * opens the on-disk stores, moving them first if a new location was requested. It then builds the
 * tray menu and either resumes the last profile that has a saved password or starts the GUI thread
 * with the login dialog. The int field state links these steps: initialize sets it to pending,
 * showMainWindow and finishGuiStart move it to login-required and then running, and minimizing,
 * waking or restarting moves it to hidden or stopped. Shutdown runs on its own thread and always
 * ends in System.exit(0).
 */
package app.desktop;

import java.io.File;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import app.album.ClientRegistry;
import app.album.KnownUserStore;
import app.album.SoundtrackStore;
import app.album.UserRegistry;
import app.download.SyncRegistry;
import app.events2.EventDispatcher;
import w.a.d.i18n.LocalizedStrings;
import app.locale.LocaleUpdater;
import app.menu.MenuBarFactory;
import w.a.d.tray.TrayFactory;
import app.ui.AppController;
import app.util.AppConfig;
import app.util.FileUtils;
import app.util.MemoryMonitor;
import app.util.OsDetector;
import app.util.SwingUtils;
import app.util.TimeSync;
import gui.uninstall.UninstallFrame;
import print.service.api.Product;
import print.service.api.ServiceFactory;
import print.service.api.ServiceRegistry;

/**
 * Application kernel singleton: handles startup, storage, login and
 * shutdown.
 */
public class Kernel2 implements SettingListener {

	/**
	 * The state codes overlap: 1 is shared by STATE_PENDING and STATE_STOPPED, 2 by
	 * STATE_LOGIN_REQUIRED and STATE_INITIALIZING, and 3 by STATE_RUNNING, STATE_CLOSING and
	 * STATE_HIDDEN; the field starts at 0, which the start paths read as not yet initialized.
	 */
	public static final int STATE_PENDING = 1;
	public static final int STATE_LOGIN_REQUIRED = 2;
	public static final int STATE_RUNNING = 3;

	private AppController gui;
	private ServiceRegistry currentProfile;
	private UserPreferences settings;
	private AppMenuActions uiFactory;
	private ServiceFactory profileStore;
	private UserRegistry dataStore;
	/**
	 * Set by openLastProfile or startGuiForLogin to a thread running the controller;
	 * finishGuiStart waits on it and then clears it.
	 */
	private Thread guiThread;
	private TrayMenu tray;
	private StartupRegistration updater;
	/**
	 * Passed to StartupRegistration in initializeOnce; nothing here changes it from true.
	 */
	private boolean guiEnabled = true;

	/** Singleton class instance */
	private static Kernel2 instance;

	/**
	 * 10 * 60 * 1000 = 600000 ms, that is ten minutes.
	 */
	public static final long SESSION_TIMEOUT_MS = (10 * 60 * 1000);

	private static final int STATE_STOPPED = 1;
	private static final int STATE_INITIALIZING = 2;
	private static final int STATE_CLOSING = 3;

	/**
	 * Written by acceptLicense and compared by getLicenseState; changing it turns every earlier
	 * acceptance into LICENSE_OLD, so the agreement is shown again at the next start.
	 */
	private static final String LICENSE_VERSION = "1.2";
	private static final int LICENSE_NONE = 0;
	/**
	 * getLicenseState returns LICENSE_PENDING when nothing was accepted and LICENSE_OLD for any
	 * other stored version; the current-version result is the bare literal 3, matched by case 3 in
	 * startByLicenseState.
	 */
	protected static final int LICENSE_PENDING = 1;
	protected static final int LICENSE_OLD = 2;

	private static final int STATE_HIDDEN = 3;
	private static final int STATE_SLEEP = 4;
	/**
	 * Resolved as a sibling of the dbconfig file, so a location of a/db.cfg gives a/kdat.
	 */
	public static final String STORAGE_DIR = "kdat";

	/**
	 * 0 until initialize runs; several start paths call initialize only while it is still 0.
	 */
	private int state = 0;
	private boolean localeApplied;

	/* true if already created */
	public static boolean isInstanceCreated() {
		// Only checks the field and never creates the instance, unlike getInstance.
		return instance != null;
	}

	/**
	 * Return singleton
	 * 
	 * @return Kernel
	 */
	public static synchronized Kernel2 getInstance() {
		if (instance == null) {
			instance = new Kernel2();
		}
		return instance;
	}

	/**
	 * Instantiate a new kernel instance.
	 */
	private Kernel2() {
		localeApplied = false;
		settings = new UserPreferences();
		// The controller is a Runnable that receives this kernel; it is later run on guiThread.
		gui = new AppController(this);
		settings.addListener(this);
	}

	public AppController getGui() {
		return this.gui;
	}

	/* start main application */
	public void startFromArgs(String[] args) {
		// Records the start time before any start path runs.
		TimeSync.getInstance().setValue(System.currentTimeMillis());
		if (args.length > 0 && args[0].equals("-agent")) {
			// run minimized
			if (state == 0) {
				initialize();
			}
		} else if (args.length >= 1 && args[0].equals("-uninstall")) {
			initialize();
			UninstallFrame uninstallFrame = new UninstallFrame();
			uninstallFrame.pack();
			SwingUtils.centerWindow(uninstallFrame);
			uninstallFrame.setVisible(true);
		} else if (args.length >= 2 && args[0].equals("-presentation")) {
			startByLicenseState();
			startPresentation(args[1]);
		} else {
			startByLicenseState();
		}
	}

	/**
	 * Starts the slideshow of the current profile's album with this webspace id, when it has one.
	 */
	private void startPresentation(String albumId) {
		// The current profile is still null when startup ended at the login dialog, so no
		// slideshow starts then.
		ServiceRegistry profile = getCurrentProfile();
		final Product album = profile == null ? null : profile.getAlbumByName(albumId);
		if (album != null) {
			// startSlideshow is posted to the Swing event thread rather than called on the
			// caller's thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					gui.startSlideshow(album);
				}
			});
		}
	}

	private void startByLicenseState() {
		// getLicenseState returns only 1, 2 or 3, so each result has a case.
		switch (getLicenseState()) {
		
		case LICENSE_OLD:
		case LICENSE_PENDING:
			// Runs before the dialog is built, so the forced locale and the unbundled translations
			// are loaded first.
			initializeOnce();
			boolean agrees = new ConfirmDialog().show();
			if (agrees) {
				acceptLicense();
				// only display main window
				if (state == 0) {
					initialize();
				}
				showMainWindow();
			} else {
				// Declining the agreement ends the JVM with status 0.
				System.exit(0);
			}
			break;
		
		case 3:
			// only display main window
			if (state == 0) {
				initialize();
			}
			showMainWindow();
			break;
		}
	}

	/**
	 * Things that need to be done just once per session, need to be in order
	 */
	public void initializeOnce() {
		// The flag makes every later call a no-op for the rest of the session.
		if (!this.localeApplied) {
			this.localeApplied = true;
			// check for language override
			String newLanguage = AppConfig.getInstance().getRuntimeProperties()
					.getProperty("forcelocale", "");
			// A forcelocale property such as "de" replaces the default locale before LocaleUpdater
			// reads its language below.
			if (newLanguage.length() > 0) {
				Locale.setDefault(new Locale(newLanguage));
			}

			// check for updated error messages or other translations
			boolean anonymous = getLicenseState() != 3;
			LocaleUpdater localeChecker = new LocaleUpdater(
					VersionProperties.getInstance().getProperty(
							"locales.baseurl", ""), anonymous,
					Locale.getDefault().getLanguage());
			localeChecker.start();

			// load unbundled localizations - overrides bundle
			LocalizedStrings.getInstance().loadWithOverride(
					"resource",
					new File(AppConfig.getInstance().getDataDirectory(),
							"locales"), ProductInfo.getProduct());

			MemoryMonitor.getInstance().setGcThreshold(
					100000000);

			this.updater = new StartupRegistration(settings, guiEnabled);

			// empty the tmp directory
			FileUtils.clearDirectory(new File(AppConfig.getInstance()
					.getDataDirectory(), "tmp"));
		}
	}

	/* open profile store */
	public void openStorage() {
		// Opens the stores only once, since profileStore stays non-null afterwards. Migration runs
		// first so the location read next reflects a completed move.
		if (this.profileStore == null) {
			migrateStorageIfRequested();
			System.currentTimeMillis();

			// derive path of kdat dir from dbconfig path
			String dbcPath = Kernel2.getInstance().getSettings().getString(
					"kernel.storage.location",
					UserPreferences.DBC_PATH);
			File dbcFile = new File(dbcPath);
			File kdat = new File(dbcFile.getParentFile(), Kernel2.STORAGE_DIR);

			// tell all the files where to find their databases
			SoundtrackStore.getInstance().init(
					new File(kdat, "soundtracks"));
			KnownUserStore.getInstance().init(
					new File(kdat, "knownusers"));
			ClientRegistry.getInstance().open(
					new File(kdat, "knownclients"));
			this.profileStore = new UserRegistry(kdat);
			SyncRegistry.getInstance().init(this.profileStore);
		}
	}

	/* create menu for the first time - none exists! */
	public void startTray() {
		// start up agent
		if (this.tray == null) {
			this.tray = new TrayMenu();
			this.tray.buildOpenMenu();
		}
	}

	/* check whether user wants datadir(s) moved since last start */
	public void migrateStorageIfRequested() {
		String oldSubPath = settings.getString(
				"kernel.storage.location",
				UserPreferences.DBC_PATH);
		String newSubPath = settings.getString(
				"kernel.storage.new_location", "");
		// An empty new_location means no move was requested; a value equal to the current location
		// is also ignored.
		if ((newSubPath.length() > 0) && !newSubPath.equals(oldSubPath)) {
			File oldDbcFile = new File(oldSubPath);
			File oldKdat = new File(oldDbcFile.getParentFile(),
					Kernel2.STORAGE_DIR);
			File newDbcFile = new File(newSubPath);
			File newKdat = new File(newDbcFile.getParentFile(),
					Kernel2.STORAGE_DIR);
			// The task shows its progress dialog when constructed, and runTransfer blocks until
			// the copy ends.
			StorageTransferTask task = new StorageTransferTask(oldKdat, newKdat, this.gui);
			int status = task.runTransfer();
			// runTransfer has already stored the kdat directory's absolute path under
			// kernel.storage.location. This overwrites it with the dbconfig path, which
			// openStorage expects because it takes that path's parent.
			if (status == StorageTransferTask.STATE_IDLE) {
				settings.putString("kernel.storage.location",
						newSubPath);
				settings.putString("kernel.storage.new_location",
						"");
			} else if (status == StorageTransferTask.STATE_CANCELLED) {
				settings.putString("kernel.storage.new_location",
						"");
				String[] message = new String[] {
						LocalizedStrings.getInstance().getString(
								"storage_transfer.error_cancelled_text1"),
						LocalizedStrings.getInstance().getString(
								"storage_transfer.error_cancelled_text2"),
						LocalizedStrings.getInstance().getString(
								"storage_transfer.error_cancelled_text3") };
				String title = LocalizedStrings.getInstance().getString(
						"storage_transfer.error_cancelled_title");
				JOptionPane.showMessageDialog(gui.getFrame(), message, title,
						JOptionPane.ERROR_MESSAGE);
			} else {
				settings.putString("kernel.storage.new_location",
						"");
				String[] message = new String[] {
						LocalizedStrings.getInstance().getString(
								"storage_transfer.error_failed_text1"),
						LocalizedStrings.getInstance().getString(
								"storage_transfer.error_failed_text2"),
						LocalizedStrings.getInstance().getString(
								"storage_transfer.error_failed_text3"),
						LocalizedStrings.getInstance().getString(
								"storage_transfer.error_failed_text4") };
				String title = LocalizedStrings.getInstance().getString(
						"storage_transfer.error_failed_title");
				JOptionPane.showMessageDialog(gui.getFrame(), message, title,
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Sets the current state.
	 * 
	 * @param newState
	 *            new mode for instance
	 */
	public void setState(int newState) {
		// No validation; any int is stored as given.
		this.state = newState;
	}

	/**
	 * The order matters. initializeOnce loads the strings that the storage migration dialogs need,
	 * and openStorage must run before showMainWindow or openLastProfile use profileStore.
	 */
	public void initialize() {
		initializeOnce();
		openStorage();
		startTray();
		state = STATE_PENDING;
	}

	public void showMainWindow() {
		// Needs tray to exist, so startTray (through initialize) must have run first.
		tray.buildQuitMenu();
		// Because STATE_HIDDEN and STATE_RUNNING are both 3, a running instance whose GUI is
		// initialized also takes this restore branch.
		if ((this.state == Kernel2.STATE_HIDDEN) && this.gui.isInitialized()) {
			this.gui.restoreFrame();
		} else if (this.state != Kernel2.STATE_LOGIN_REQUIRED) {
			this.state = Kernel2.STATE_LOGIN_REQUIRED;
			this.openLastProfile();
		}
	}

	public void finishGuiStart() {
		// Waits for the GUI thread before refreshing the profile, marking the state running and
		// showing the frame.
		this.gui.waitForThread(this.guiThread);
		this.gui.refreshProfile();
		this.state = Kernel2.STATE_RUNNING;
		this.gui.showFrame();
		this.guiThread = null;

	}

	/* try to launch last profile first */
	public void openLastProfile() {
		// Reads the key from UserPreferences; getLastProfile reads the same key from AppConfig's
		// preferences instead.
		String lastProfile = getSettings().getString("profile.last_used", "");
		ServiceRegistry profile = this.profileStore.findUser(lastProfile);
		// Automatic login needs both a saved-password flag and a non-empty stored hash; otherwise
		// the login dialog is shown.
		if (profile != null
				&& profile.getUserInfo().isPasswordSaved()
				&& profile.getUserInfo().getHashedPassword().length() > 0) {
			// The GUI thread starts before the profile is set, and finishGuiStart then waits for
			// it.
			this.guiThread = new Thread(this.gui, "Kernel starts Gui");
			this.guiThread.start();
			setCurrentProfile(profile);
			this.finishGuiStart();	
		} else {
			this.showLoginDialog();
		}
	}

	/* launch with no profile loaded */
	public void showLoginDialog() {
		LoginController controller = this
				.startGuiForLogin();
		this.gui.showLogin(controller.getLoginMode(), controller);
	}

	/**
	 * Starts the GUI thread and returns without waiting for it.
	 */
	public LoginController startGuiForLogin() {
		this.guiThread = new Thread(this.gui, "Kernel starts Gui");
		this.guiThread.start();
		return new LoginController(this);
	}

	public ServiceFactory getStore() {
		return this.profileStore;
	}

	/**
	 * Synchronized so that concurrent callers share one lazily created AppMenuActions.
	 */
	public synchronized MenuBarFactory getUiFactory() {
		if (uiFactory == null) {
			uiFactory = new AppMenuActions(this);
		}
		return uiFactory.getMenu();
	}

	public ServiceRegistry getCurrentProfile() {
		return this.currentProfile;
	}

	public UserPreferences getSettings() {
		return settings;
	}

	public void exitApp() {
		this.exitApplication();
	}

	public void onWakeUp() {
		// On Mac the window state is saved and the kernel is marked stopped; elsewhere the window
		// goes to the tray.
		if (OsDetector.getInstance().getOsType() == OsDetector.OS_MAC) {
			this.gui.saveWindowState();
			state = STATE_STOPPED;
		} else {
			minimizeToTray();
		}
	}

	/**
	 * Called when the application should quit.
	 */
	public void onQuit() {
		this.exitApplication();
	}

	public boolean isRunAtStartup() {
		// False whenever the tray is unsupported, whatever the setting holds; the setting defaults
		// to false.
		return this.hasAgentAccess()
				&& getSettings().getBoolean(
						"agent.run_at_startup", false);
	}

	public void minimizeToTray() {
		if (this.hasAgentAccess()) {
			// Hidden if the frame was showing, otherwise stopped. Without tray support there is
			// nowhere to minimize to, so the application exits instead.
			state = gui.getFrame().isVisible() ? STATE_HIDDEN : STATE_STOPPED;
			this.gui.saveWindowState();
			this.tray.buildOpenMenu();
		} else {
			this.exitApplication();
		}
	}

	/* shut down in a separate thread, then exit */
	protected void exitApplication() {
		// Runs on its own thread. Any Throwable in the shutdown steps still leads to
		// System.exit(0), so the process ends on every path.
		new Thread("Exit thread") {
			public void run() {
				try {
					gui.saveWindowState();
					tray.refresh();
					Launcher.getInstance().shutdown();
					EventDispatcher.getInstance().notifyListeners();
					System.exit(0);
				} catch (Throwable ex) {
					System.exit(0);
				}
			}
		}.start();
	}

	public boolean isAgentAvailable() {
		// Needs both Windows and tray support, while hasAgentAccess needs only tray support.
		return OsDetector.getInstance().getOsType() == OsDetector.OS_WINDOWS
				&& TrayFactory.getInstance().isSupported();
	}

	public boolean hasAgentAccess() {
		return TrayFactory.getInstance().isSupported();
	}

	public void onSettingChanged(String keyOfSettingsChanged) {
	}

	/**
	 * Retrieve whether the user has read the agreement.
	 * 
	 * @return license state: 1 if none accepted, 3 if the current version
	 *         was accepted, 2 if an older one was
	 */
	public int getLicenseState() {
		// For example, "" gives 1 (pending), "1.2" gives 3 and "1.1" gives 2 (old).
		String acceptedVersion = settings.getString(
				"license.accepted", "");
		if ("".equals(acceptedVersion)) {
			return LICENSE_PENDING;
		} else if (LICENSE_VERSION.equals(acceptedVersion)) {
			return 3;
		}
		return LICENSE_OLD;
	}

	/**
	 * Call when user accepts license agreement. So that it does not need to be
	 * read again.
	 */
	public void acceptLicense() {
		settings.putString("license.accepted", LICENSE_VERSION);
	}

	public String getLastProfile() {
		
		return AppConfig.getInstance().getPreferences().get(
				"profile.last_used", "");
	}

	/**
	 * @param currentProfile
	 *            The currentProfile to set.
	 */
	public void setCurrentProfile(ServiceRegistry currentProfile) {
		this.currentProfile = currentProfile;
	}

	

	/**
	 * Sets the state to stopped (1), not 0, so the start paths that check for 0 do not run
	 * initialize again.
	 */
	public void restartGui() {
		this.gui.saveWindowState();
		this.tray.buildOpenMenu();
		this.state = Kernel2.STATE_STOPPED;
		showLoginDialog();
	}

	

}
