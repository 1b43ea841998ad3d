package app.ui;

import java.awt.Image;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.RepaintManager;

import app.album.wizard.AlbumWizard;
import app.desktop.ProductInfo;
import app.settings2.SettingsDialog;
import app.util.SwingUtils;

/**
 * Main application window.
 * 
 */
public class MainFrame extends JFrame implements WindowListener, AppEventListener {

    private AppController app;
    private NavigationPanel contentPanel;
    private MainMenu menuBar;
    private boolean menuBuilt = false;

    /**
     * Creates new MainFrame
     */
    public MainFrame(AppController app) {
        super(ProductInfo.getProduct());

        // The same logo is offered at 16, 24, 32, 48 and 64 pixels. Each cast requires IconCache
        // to return an ImageIcon, otherwise a ClassCastException is thrown.
        Image[] icons = new Image[5];
        icons[0] = ((ImageIcon)(IconCache.getInstance().getNumberedIcon("logo", 16))).getImage();
        icons[1] = ((ImageIcon)(IconCache.getInstance().getNumberedIcon("logo", 24))).getImage();
        icons[2] = ((ImageIcon)(IconCache.getInstance().getNumberedIcon("logo", 32))).getImage();
        icons[3] = ((ImageIcon)(IconCache.getInstance().getNumberedIcon("logo", 48))).getImage();
        icons[4] = ((ImageIcon)(IconCache.getInstance().getNumberedIcon("logo", 64))).getImage();
        SwingUtils.setWindowIcons(this, icons);

        this.app = app;
    }

    /**
     * Initializes the user interface.
     */
    public void buildUi() {
        // add ourselves as a listener.
        app.addListener(this);

        // This enables double buffering for the RepaintManager that serves this frame.
        RepaintManager.currentManager(this).setDoubleBufferingEnabled(true);

        // Closing is routed through windowClosing to the host's requestExit, so the host decides
        // whether the application exits. With the default close operation the frame would hide on
        // its own.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(this);

        contentPanel = new NavigationPanel(app);
        getContentPane().add(contentPanel);
    }

    /**
     * Builds the menu bar.
     */
    public void buildMenu() {
        menuBar = new MainMenu(app);
        setJMenuBar(menuBar.getMenuBar());
        menuBuilt = true;
    }

    /**
     * Sets the visible property of the window.
     * @param visible the visible state of the window.
     */
    public void setVisible(boolean visible) {
        // The menu is built lazily the first time the visibility changes, even for
        // setVisible(false). The menuBuilt flag keeps an earlier explicit buildMenu call from
        // creating a second MainMenu.
        if (!menuBuilt) {
            buildMenu();
        }
        super.setVisible(visible);
    }

    /* START IMPLEMENTATION OF WINDOWLISTENER INTERFACE */

    public void windowActivated(WindowEvent windowEvent) {
    }

    public void windowClosed(WindowEvent windowEvent) {
    }

    public void windowClosing(WindowEvent windowEvent) {
        app.getHost().minimizeToTray();
    }

    public void windowDeactivated(WindowEvent windowEvent) {
    }

    public void windowDeiconified(WindowEvent windowEvent) {
    }

    public void windowIconified(WindowEvent windowEvent) {
    }

    public void windowOpened(WindowEvent windowEvent) {
    }

    /* END IMPLEMENTATION OF WINDOWLISTENER INTERFACE */

    /* START IMPLEMENTATION OF APPEVENTLISTENER INTERFACE */

    public void onEvent(Notice info) {
        // Only ACTION notices are handled here. The payload's toString is the action command,
        // so a null payload throws. Unknown commands are ignored.
        if (info.getType() == Notice.ACTION) {
            // react to the action and perform the appropriate operation.
            String actionCommand = info.getPayload().toString();
            if ("settings".equals(actionCommand)) {
                SettingsDialog dlg = new SettingsDialog(this, app.getHost().getSettings(), app.getHost().getCurrentProfile());
                SwingUtils.centerWindowOn(dlg, this);
                dlg.setVisible(true);
            } else if ("new_album".equals(actionCommand)) {
                AlbumWizard wizard = new AlbumWizard(app);
                wizard.pack();
                SwingUtils.centerWindowOn(wizard, this);
                wizard.setVisible(true);
            } else if ("import_camera".equals(actionCommand)) {
                // This is the same as "new_album", except the wizard is reset to its first step
                // after pack and centering and before it is shown.
                AlbumWizard wizard = new AlbumWizard(app);
                wizard.pack();
                SwingUtils.centerWindowOn(wizard, this);
                wizard.resetToFirstStep();
                wizard.setVisible(true);
            }
        }            
    }

    /* END IMPLEMENTATION OF APPEVENTLISTENER INTERFACE */
}
