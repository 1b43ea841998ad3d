package gui.uninstall;

import java.awt.CardLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

import app.desktop.Kernel2;
import app.ui.IconCache;
import app.uninstall.UninstallTask;
import w.a.d.i18n.LocalizedStrings;

/**
 * The app frame
 */
public class UninstallFrame extends JFrame implements WindowListener {
    /** Card layout manager */
    private CardLayout cards;

    /** The main panel */
    private JPanel cardPanel;

    /** The uninstall task */
    private UninstallTask task;

    /** Is the task finished? */
    private boolean finished = false;

    /** Creates a new object and builds the GUI */
    public UninstallFrame() {
        super();

        // The task is created up front. The account path configures it with a login before
        // starting it, and the plain path deactivates it before starting it.
        task = new UninstallTask("", "", false);

        // The default close is turned off so that the window's close button goes through
        // windowClosing and closeApp, like the Cancel and Close buttons do.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);

        setTitle(LocalizedStrings.getInstance().getString("uninstall.title"));

        setIconImage(((ImageIcon) IconCache.getInstance().getNumberedIcon("logo", 16)).getImage());

        buildUi();

        setResizable(false);
    }

    /** Builds the GUI */
    private void buildUi() {
        JPanel basePanel = new JPanel();
        basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));

        basePanel.add(new LogoComponent());

        cardPanel = new JPanel();
        cardPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

        cards = new CardLayout();
        cardPanel.setLayout(cards);

        // These card names must match the strings passed to cards.show. The option card is added
        // first, so it is the one shown at the start.
        cardPanel.add(new UninstallOptionPanel(this), "option");
        cardPanel.add(new DeleteAccountPanel(this), "delete");
        cardPanel.add(new UninstallProgressPanel(this), "progress");
        cardPanel.add(new UninstallCompletePanel(this), "complete");

        basePanel.add(cardPanel);

        getContentPane().add(basePanel);
    }

    /** Shows the option card */
    protected void showOptionCard() {
        cards.show(cardPanel, "option");
    }

    /** Shows the delete account card */
    protected void showDeleteCard() {
        cards.show(cardPanel, "delete");
    }

    /** Starts the uninstall */
    protected void showProgressAndStart() {
        cards.show(cardPanel, "progress");
        // deactivate is called before start; this is the only difference from the account path,
        // which calls configure instead.
        task.deactivate();
        task.start();
    }

    /**
     * Starts the uninstall
     *
     * @param login the user's login
     * @param password the user's password
     */
    protected void startDeleteAccount(String login, String password) {
        cards.show(cardPanel, "progress");
        task.configure(login, password);
        task.start();
    }

    /** Shows the completed dialog */
    protected void showComplete() {
        // This flag, not task.isFinished, decides whether closeApp opens the uninstall page.
        finished = true;
        cards.show(cardPanel, "complete");
    }

    /**
     * Invoked when the Window is set to be the active Window.
     *
     * @param e the event
     */
    public void windowActivated(WindowEvent e) {
    }

    /**
     * Invoked when a window has been closed as the result of calling dispose on the window.
     *
     * @param e the event
     */
    public void windowClosed(WindowEvent e) {
    }

    /**
     * Invoked when the user attempts to close the window from the window's system menu.
     *
     * @param e the event
     */
    public void windowClosing(WindowEvent e) {
        closeApp();
    }

    /**
     * Invoked when a Window is no longer the active Window.
     *
     * @param e the event
     */
    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * Invoked when a window is de-iconified.
     *
     * @param e the event
     */
    public void windowDeiconified(WindowEvent e) {
    }

    /**
     * Invoked when a window is iconified.
     *
     * @param e the event
     */
    public void windowIconified(WindowEvent e) {
    }

    /**
     * Invoked the first time a window is made visible.
     *
     * @param e the event
     */
    public void windowOpened(WindowEvent e) {
    }

    /**
     * Retrieves the progress of the uninstall process
     *
     * @return The progress
     */
    public int getProgress() {
        return task.getProgress();
    }

    /**
     * Is the process finished?
     *
     * @return true if the process is finished, false otherwise
     */
    public boolean isFinished() {
        return task.isFinished();
    }

    /** Closes the window */
    protected void closeApp() {
        // The page is opened only once the complete card has been reached; cancelling or closing
        // earlier just quits.
        if(finished) {
            task.openUninstallPage();
        }

        // The window is disposed before the kernel is told to quit.
        dispose();
        Kernel2.getInstance().onQuit();
    }
}
