/*
 * Runs the whole desktop program in this JVM, starting from Launcher.main, with user.home and the
 * preferences root pointed at a temporary folder. The tests take it from the agent start through
 * licence, sign-up and login to uninstall. All tests share one running program, its preferences
 * and the account created in test 4, so each depends on the state the previous one left and they
 * must run in @Order. Windows are located with waitFor and showing. The tray is driven by calling
 * the listeners of its menu items and icon directly.
 */
package app.desktop;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import app.core.ui.license.LicenseDialog;
import app.core.util.launch.Bootstrap;
import app.log.LogWindow;
import app.login.ui.CredentialsPanel;
import app.login.ui.LoginPanel;
import app.login.ui.MainDialog;
import app.settings2.SettingsDialog;
import app.swing.LinkLabel;
import app.ui.message.MessageDialog;
import app.util.AppConfig;
import app.web.api.FetchLogin;
import app.web.api.StandInFixture;
import gui.uninstall.UninstallFrame;
import print.service.api.ServiceSettings;
import w.a.g.about.AboutDialog;

/**
 * The program from its start to the main window and back, as a user drives it, under Xvfb with
 * the web-service stand-in and a tray (trayer). One program per JVM, so the jobs run in order:
 * the run-at-startup agent start, the licence (accepted through its own button), sign-up, a
 * second start, the tray, settings, About, change user and log in, auto-login, forgotten
 * password, and uninstall last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProgramStartTest {

	/**
	 * A temporary home shared by the whole class. The user.home and preferences properties point
	 * into it.
	 */
	private static File home;
	/**
	 * Set only when this class starts trayer itself, so stopTray destroys only a process it
	 * started.
	 */
	private static Process trayer;

	@BeforeAll
	static void start() throws Exception {
		home = Files.createTempDirectory("h6home").toFile();
		System.setProperty("user.home", home.getPath());
		System.setProperty("java.util.prefs.userRoot", new File(home, "prefs").getPath());
		// trayer is started only when there is no tray yet and the binary exists. The loop then
		// polls up to 100 times, 100 ms apart, for the tray to appear.
		if (!SystemTray.isSupported() && new File("/usr/bin/trayer").exists()) {
			trayer = new ProcessBuilder("trayer").start();
			for (int i = 0; i < 100 && !SystemTray.isSupported(); i++) {
				Thread.sleep(100);
			}
		}
		// Without a tray every test is skipped rather than failed.
		assumeTrue(SystemTray.isSupported(), "needs a system tray (trayer under Xvfb)");
		Preferences node = Preferences.userRoot().node("Bradaro").node("SampleApp");
		// Clears the program's preference node so no earlier values remain. Test 1 expects
		// license.accepted to be empty.
		node.removeNode();
		// Binding port 0 picks a free port. Its number is stored as kwcom.port and the socket is
		// closed again.
		ServerSocket free = new ServerSocket(0);
		Preferences.userRoot().node("Bradaro").node("SampleApp").putInt("kwcom.port", free.getLocalPort());
		free.close();
		// what the stand-in serves: a newer program and an updated translation
		File download = new File(StandInFixture.folder(), "download/win");
		download.mkdirs();
		// Test 2 compares the downloaded jar against this content and waits for a copy of the .sig
		// file.
		Files.write(new File(download, "classes.jar").toPath(), "new program".getBytes("UTF-8"));
		Files.write(new File(download, "classes.jar.sig").toPath(), "0A1B".getBytes("UTF-8"));
		File locales = new File(StandInFixture.folder(), "locales");
		locales.mkdirs();
		// The file is named after the default locale's language, so it matches the file that test
		// 2 waits for.
		Files.write(new File(locales, "resource_" + Locale.getDefault().getLanguage() + ".properties").toPath(),
				"uninstall.progress=Removing...\n".getBytes("UTF-8"));
		File data = new File(home, ".sampleapp");
		data.mkdirs();
		// Writes log.frame=true into the program's runtime.properties. Test 5 expects a log window
		// to be showing.
		Files.write(new File(data, "runtime.properties").toPath(), "log.frame=true\n".getBytes("UTF-8"));
	}

	@AfterAll
	static void stopTray() {
		if (trayer != null) {
			trayer.destroy();
		}
	}

	private static Preferences prefs() {
		return AppConfig.getInstance().getPreferences();
	}

	@Test
	@Order(1)
	void agentStartShowsOnlyTheTrayAndOpenAsksForTheLicence() throws Exception {
		// System.out and System.err are saved and put back once main returns, so test output keeps
		// going to the original streams.
		PrintStream out = System.out;
		PrintStream err = System.err;
		Launcher.main(new String[] { "-open", "agent" });
		System.setOut(out);
		System.setErr(err);
		TrayIcon icon = waitFor("the tray icon", () -> SystemTray.getSystemTray().getTrayIcons().length == 1
				? SystemTray.getSystemTray().getTrayIcons()[0] : null);
		assertNull(showing(LicenseDialog.class));
		assertFalse(gui().getFrame().isShowing());

		trayAction(icon, "start");
		LicenseDialog licence = waitFor("the licence", () -> showing(LicenseDialog.class));
		assertTrue(text(licence).contains("SampleApp licence agreement"));
		assertEquals("", prefs().get("license.accepted", ""));
		click(button(licence, "I accept"));
		waitFor("the login", () -> showing(MainDialog.class));
		assertEquals("1.2", prefs().get("license.accepted", ""));
		assertTrue(trayItem(icon, "quit") != null);
	}

	@Test
	@Order(2)
	void theStartFetchesANewerProgramAndTranslationsBesideTheOnesInUse() throws Exception {
		File lib = new File(home, ".sampleapp/lib");
		File jar = new File(lib, "classes.jar.new");
		// The wait is for the .sig file rather than the jar, so the jar is read only once its
		// signature sits beside it.
		waitFor("classes.jar.new", () -> new File(lib, "classes.jar.new.sig").exists() ? jar : null);
		assertEquals("new program", new String(Files.readAllBytes(jar.toPath()), "UTF-8"));
		// The download arrives as classes.jar.new, next to the jar in use and not over it.
		assertFalse(new File(lib, "classes.jar").exists());
		waitFor("the translation", () -> new File(home, ".sampleapp/locales/resource_"
				+ Locale.getDefault().getLanguage() + ".properties").exists() ? jar : null);

		// not newer than the jar in use: nothing is fetched
		jar.delete();
		File inUse = new File(lib, "classes.jar");
		Files.write(inUse.toPath(), "running".getBytes("UTF-8"));
		// The jar in use is dated a minute in the future, so the served file is older.
		// FileDownloader.run must then fetch nothing, which leaves no .new file and the content
		// unchanged.
		inUse.setLastModified(System.currentTimeMillis() + 60000);
		// run is called directly on the test thread, with the base URL the program reads from
		// VersionProperties.
		new app.core.net.FileDownloader(
				VersionProperties.getInstance().getProperty("download.baseurl") + "win/classes.jar", inUse).run();
		assertFalse(jar.exists());
		assertEquals("running", new String(Files.readAllBytes(inUse.toPath()), "UTF-8"));
	}

	@Test
	@Order(3)
	void closingTheLoginInAgentModeGoesBackToTheTray() throws Exception {
		MainDialog login = showing(MainDialog.class);
		// WINDOW_CLOSING is dispatched on the event thread, the same event a user closing the
		// window would produce.
		SwingUtilities.invokeLater(() -> login.dispatchEvent(new WindowEvent(login, WindowEvent.WINDOW_CLOSING)));
		waitFor("the login to close", () -> login.isShowing() ? null : login);
		TrayIcon icon = SystemTray.getSystemTray().getTrayIcons()[0];
		// Waits for the start item to reappear in the tray menu before triggering it.
		waitFor("the open menu", () -> trayItem(icon, "start"));
		trayAction(icon, "start");
		waitFor("the login again", () -> showing(MainDialog.class));
		// The licence is still accepted, so it is not shown again.
		assertNull(showing(LicenseDialog.class));
	}

	@Test
	@Order(4)
	void signUpCreatesTheAccountAndOpensTheMainWindow() throws Exception {
		MainDialog login = showing(MainDialog.class);
		signUp(login, "ann@example.org", "pass w\u00f6rd");
		MessageDialog mistakes = waitFor("the mistakes", () -> showing(MessageDialog.class));
		assertEquals("Your account could not be created", mistakes.getTitle());
		assertTrue(text(mistakes).contains("These characters are not allowed in a password:  \u00f6"));
		click(button(mistakes, "OK"));
		signUp(login, "ann@example.org", "secret1");
		waitFor("the main window", () -> gui().getFrame().isShowing() ? login : null);
		ServiceSettings account = Kernel2.getInstance().getCurrentProfile().getUserInfo();
		assertEquals("ann@example.org", account.getLogin());
		assertEquals("Ann", account.getFirstName());
		assertTrue(account.isPasswordSaved());
		assertEquals("ann@example.org", prefs().get("profile.last_used", ""));
		assertEquals(0, new FetchLogin("ann@example.org").run().getStatusCode());
		assertFalse(login.isShowing());
	}

	@Test
	@Order(5)
	void theLogWindowShowsTheServiceCalls() throws Exception {
		// Depends on the log.frame setting written in start. The window's text must already
		// include the CreateUser call made during sign-up.
		LogWindow log = waitFor("the log window", () -> showing(LogWindow.class));
		assertEquals("SampleApp:Log", log.getTitle());
		assertTrue(text(log).contains("CreateUser"));
	}

	@Test
	@Order(6)
	void aSecondStartHandsItsArgumentsToTheRunningProgram() throws Exception {
		Window frame = gui().getFrame();
		// The frame is hidden first, so its showing again proves that the hand-over reached the
		// running program.
		SwingUtilities.invokeAndWait(() -> frame.setVisible(false));
		// A second Bootstrap run with no arguments must return HANDED_OVER instead of starting
		// another program.
		assertEquals(Bootstrap.HANDED_OVER, new Bootstrap(Launcher.getInstance(), 2).run(new String[0]));
		waitFor("the main window", () -> frame.isShowing() ? frame : null);
	}

	@Test
	@Order(7)
	void closingTheMainWindowHidesItInTheTrayWhichOpensItAgain() throws Exception {
		Window frame = gui().getFrame();
		SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		waitFor("the main window to hide", () -> frame.isShowing() ? null : frame);
		TrayIcon icon = SystemTray.getSystemTray().getTrayIcons()[0];
		// trayItem with null returns the checkbox item. Its listeners are called with SELECTED
		// directly rather than by clicking the AWT popup.
		CheckboxMenuItem atStartup = (CheckboxMenuItem) waitFor("the open menu", () -> trayItem(icon, null));
		for (ItemListener l : atStartup.getItemListeners()) {
			l.itemStateChanged(new ItemEvent(atStartup, ItemEvent.ITEM_STATE_CHANGED, atStartup, ItemEvent.SELECTED));
		}
		assertTrue(prefs().getBoolean("agent.run_at_startup", false));

		// Each icon listener receives a single-click release at (1,1). The JLabel serves only as
		// the event source.
		for (java.awt.event.MouseListener l : icon.getMouseListeners()) {
			l.mouseReleased(new MouseEvent(new JLabel(), MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
		}
		waitFor("the main window", () -> frame.isShowing() ? frame : null);
		// Reopening from the tray keeps ann logged in and shows no login dialog.
		assertNull(showing(MainDialog.class));
		assertEquals("ann@example.org", Kernel2.getInstance().getCurrentProfile().getUserInfo().getLogin());
	}

	@Test
	@Order(8)
	void settingsDialogSavesTheUserPageWhenClosed() throws Exception {
		SwingUtilities.invokeLater(() -> gui().showSettings());
		SettingsDialog settings = waitFor("the settings", () -> showing(SettingsDialog.class));
		List<JTextField> fields = new ArrayList<JTextField>();
		// Only fields that are showing are kept, so the indices refer to the visible user page.
		// Index 0 must read Lee, index 1 becomes the first name and index 3 the client name.
		for (JTextField f : plainTextFields(settings)) {
			if (f.isShowing()) {
				fields.add(f);
			}
		}
		assertEquals("Lee", fields.get(0).getText());
		SwingUtilities.invokeAndWait(() -> {
			fields.get(1).setText("Annie");
			fields.get(3).setText("Desk");
		});
		// Only Close is clicked. waitFor polls for the new first name because the change may
		// arrive after click returns.
		click(button(settings, "Close"));
		ServiceSettings account = Kernel2.getInstance().getCurrentProfile().getUserInfo();
		waitFor("the new name", () -> "Annie".equals(account.getFirstName()) ? account : null);
		assertEquals("Desk", account.getClientName());
		assertEquals("ann@example.org", account.getEmail());
		assertFalse(settings.isShowing());
	}

	@Test
	@Order(9)
	void aboutShowsTheProductAndVersion() throws Exception {
		SwingUtilities.invokeLater(() -> gui().showAbout());
		AboutDialog about = waitFor("About", () -> showing(AboutDialog.class));
		assertTrue(text(about).contains("Version 1.0"));
		click(button(about, "Close"));
		waitFor("About to close", () -> about.isShowing() ? null : about);
	}

	@Test
	@Order(10)
	void changeUserThenLogInWithAnAccountNewOnThisComputer() throws Exception {
		// bob is created only on the service side. findUser is expected to return null until a
		// login succeeds, and non-null afterwards.
		StandInFixture.newUser("bob@example.org", "bobsecret");
		SwingUtilities.invokeLater(() -> gui().refreshHost());
		MainDialog login = waitFor("the login", () -> showing(MainDialog.class));
		LoginPanel panel = find(login, LoginPanel.class).get(0);
		assertTrue(panel.isShowing());
		// A user name without a saved password leaves no other user's password in the field.
		JPasswordField field = find(panel, JPasswordField.class).get(0);
		SwingUtilities.invokeAndWait(() -> find(panel, JComboBox.class).get(0).setSelectedItem("bob@example.org"));
		assertEquals(0, field.getPassword().length);
		// The wrong password must bring up the "Wrong password" dialog and must leave no local
		// user for bob.
		logIn(panel, "bob@example.org", "wrong");
		JOptionPane refused = waitFor("the message", () -> inDialog(JOptionPane.class));
		assertEquals("Wrong password", ((java.awt.Dialog) SwingUtilities.getWindowAncestor(refused)).getTitle());
		assertTrue(text(refused).contains("The password is not right"));
		click(button(refused, "OK"));
		assertNull(Kernel2.getInstance().getStore().findUser("bob@example.org"));

		logIn(panel, "bob@example.org", "bobsecret");
		// Waits until the frame is showing and the current profile's login is bob.
		waitFor("bob's main window", () -> gui().getFrame().isShowing()
				&& Kernel2.getInstance().getCurrentProfile().getUserInfo().getLogin().equals("bob@example.org") ? panel : null);
		assertNotNull(Kernel2.getInstance().getStore().findUser("bob@example.org"));
	}

	@Test
	@Order(11)
	void theLastProfileWithASavedPasswordLogsInWithoutAsking() throws Exception {
		// refreshHost shows the login, and closing it returns to the tray. Start from the tray
		// then opens the main window for bob without asking, because logIn ticked "remember my
		// password".
		SwingUtilities.invokeLater(() -> gui().refreshHost());
		MainDialog login = waitFor("the login", () -> showing(MainDialog.class));
		SwingUtilities.invokeLater(() -> login.dispatchEvent(new WindowEvent(login, WindowEvent.WINDOW_CLOSING)));
		waitFor("the login to close", () -> login.isShowing() ? null : login);
		TrayIcon icon = SystemTray.getSystemTray().getTrayIcons()[0];
		trayAction(icon, "start");
		waitFor("the main window", () -> gui().getFrame().isShowing() ? icon : null);
		assertNull(showing(MainDialog.class));
		assertEquals("bob@example.org", Kernel2.getInstance().getCurrentProfile().getUserInfo().getLogin());
	}

	@Test
	@Order(12)
	void aForgottenPasswordIsSentByMail() throws Exception {
		SwingUtilities.invokeLater(() -> gui().refreshHost());
		MainDialog login = waitFor("the login", () -> showing(MainDialog.class));
		LinkLabel remember = find(login, LinkLabel.class).get(0);
		// The link is clicked by posting a MOUSE_CLICKED event on the event thread.
		SwingUtilities.invokeLater(() -> remember.dispatchEvent(new MouseEvent(remember, MouseEvent.MOUSE_CLICKED,
				0, 0, 1, 1, 1, false)));
		// find runs again inside the condition and returns the panel once it is showing.
		CredentialsPanel send = waitFor("the send card", () -> find(login, CredentialsPanel.class).get(0).isShowing()
				? find(login, CredentialsPanel.class).get(0) : null);
		SwingUtilities.invokeAndWait(() -> plainTextFields(send).get(0).setText("ann@example.org"));
		click(button(send, "OK"));
		waitFor("the result", () -> text(login).contains("A new password has been sent") ? login : null);
		// The strings from mails() are joined and searched for the header lines addressed to ann.
		assertTrue(String.join("", mails()).contains("To: ann@example.org\nSubject: Your new password"));
		SwingUtilities.invokeLater(() -> login.dispatchEvent(new WindowEvent(login, WindowEvent.WINDOW_CLOSING)));
		waitFor("the login to close", () -> login.isShowing() ? null : login);
	}

	@Test
	@Order(13)
	void uninstallRemovesRunAtStartupAndTheLicenceAcceptance() throws Exception {
		assertTrue(prefs().getBoolean("agent.run_at_startup", false));
		// The uninstall request is handed to the running program in the same way as the second
		// start in test 6.
		assertEquals(Bootstrap.HANDED_OVER, new Bootstrap(Launcher.getInstance(), 2).run(new String[] { "-uninstall" }));
		UninstallFrame uninstall = waitFor("the uninstall wizard", () -> showing(UninstallFrame.class));
		click(button(uninstall, "OK"));
		waitFor("the last card", () -> button(uninstall, "Close").isShowing() ? uninstall : null);
		// After the last card both preference keys must be gone, not merely reset.
		assertNull(prefs().get("license.accepted", null));
		assertNull(prefs().get("agent.run_at_startup", null));
	}

	// ------------------------------------------------------------------ helpers

	/** Logs in, with "remember my password" ticked. */
	private static void logIn(LoginPanel panel, String user, String password) throws Exception {
		JComboBox users = find(panel, JComboBox.class).get(0);
		JPasswordField field = find(panel, JPasswordField.class).get(0);
		JCheckBox remember = find(panel, JCheckBox.class).get(0);
		// All three values are set in one event-thread task, so the OK click sees them together.
		SwingUtilities.invokeAndWait(() -> {
			users.setSelectedItem(user);
			field.setText(password);
			remember.setSelected(true);
		});
		click(button(panel, "OK"));
	}

	private static void trayAction(TrayIcon icon, String command) {
		// The item is looked up on the calling thread. Its action listeners are then called on the
		// event thread with the same command.
		MenuItem item = trayItem(icon, command);
		SwingUtilities.invokeLater(() -> {
			for (ActionListener l : item.getActionListeners()) {
				l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, command));
			}
		});
	}

	/** The tray menu item with this command, or its checkbox for null. */
	private static MenuItem trayItem(TrayIcon icon, String command) {
		PopupMenu menu = icon.getPopupMenu();
		// A null popup menu gives null, and the first match in menu order is returned.
		for (int i = 0; menu != null && i < menu.getItemCount(); i++) {
			MenuItem item = menu.getItem(i);
			// With a null command the match is by type, any CheckboxMenuItem. Otherwise it is by
			// action command.
			if (command == null ? item instanceof CheckboxMenuItem : command.equals(item.getActionCommand())) {
				return item;
			}
		}
		return null;
	}
}
