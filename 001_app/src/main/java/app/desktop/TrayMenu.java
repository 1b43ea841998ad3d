/*
 * Puts the product logo in the system tray and gives it a popup menu whose items and clicks call
 * into the kernel to open the application, minimize to the tray or exit the agent. It also listens
 * for setting changes to keep the agent checkbox in step with the run-at-startup setting, and it
 * flips that setting when the user toggles the checkbox. When the tray is unsupported, no icon is
 * made, and the menu and hide methods do nothing.
 */
package app.desktop;

import java.awt.CheckboxMenuItem;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;

import app.ui.IconCache;
import w.a.d.i18n.LocalizedStrings;
import w.a.d.tray.TrayClickListener;
import w.a.d.tray.TrayFactory;
import w.a.d.tray.TrayHandle;

public class TrayMenu implements ActionListener,SettingListener,TrayClickListener,ItemListener {

    private PopupMenu popupMenu;
    private CheckboxMenuItem activateItem;
    private TrayHandle trayIcon;

    /**
    * Creates the tray icon when the system tray is supported.
    */
    public TrayMenu() {
        if (TrayFactory.getInstance().isSupported()) {
            // Logo images at 16, 24, 32, 48 and 64 pixels are handed to the tray factory together.
            Image[] totalImages = new Image[5];
            totalImages[0] = ((ImageIcon)IconCache.getInstance().getNumberedIcon("logo",16)).getImage();
            totalImages[1] = ((ImageIcon)IconCache.getInstance().getNumberedIcon("logo",24)).getImage();
            totalImages[2] = ((ImageIcon)IconCache.getInstance().getNumberedIcon("logo",32)).getImage();
            totalImages[3] = ((ImageIcon)IconCache.getInstance().getNumberedIcon("logo",48)).getImage();
            totalImages[4] = ((ImageIcon)IconCache.getInstance().getNumberedIcon("logo",64)).getImage();
            // The product name is passed with the images, and this object receives the icon
            // clicks.
            trayIcon=TrayFactory.getInstance().createTrayIcon(totalImages,ProductInfo.getProduct(),this);
        }
    }

    /**
     * Creates the tray menu with just a quit option.
     */
    public void buildQuitMenu() {
        if (trayIcon!=null) {
            popupMenu=new PopupMenu();
            MenuItem quit=new MenuItem(LocalizedStrings.getInstance().getString("trayicon.menu_quit"));
            quit.setActionCommand("quit");
            quit.addActionListener(this);
            popupMenu.add(quit);
            // Each build call creates a new popup and replaces the one set on the icon.
            trayIcon.setPopupMenu(popupMenu);
        }
    }


    /**
     * Creates the tray menu with open, agent activation and exit options.
     */
    public void buildOpenMenu() {
        if (trayIcon!=null) {
            popupMenu=new PopupMenu();
            MenuItem start=new MenuItem(LocalizedStrings.getInstance().getString("trayicon.menu_open"));
            start.setActionCommand("start");
            start.addActionListener(this);
            popupMenu.add(start);
            popupMenu.addSeparator();
            // The checkbox is added only when the agent is available or the user has agent access.
            if (Kernel2.getInstance().isAgentAvailable() || Kernel2.getInstance().hasAgentAccess()) {
                activateItem=new CheckboxMenuItem(LocalizedStrings.getInstance().getString("trayicon.menu_activate_agent"));
                // Its initial tick comes from the run-at-startup setting, false by default.
                activateItem.setState(Kernel2.getInstance().getSettings().getBoolean(UserPreferences.RUN_AT_STARTUP_KEY, UserPreferences.RUN_AT_STARTUP_DEFAULT));
                activateItem.addItemListener(this);
                popupMenu.add(activateItem);
            }
            MenuItem exit=new MenuItem(LocalizedStrings.getInstance().getString("trayicon.menu_exit_agent"));
            exit.setActionCommand("exit_agent");
            exit.addActionListener(this);
            popupMenu.add(exit);
            trayIcon.setPopupMenu(popupMenu);
        }
    }

    public void actionPerformed(ActionEvent event) {
        String command=event.getActionCommand();
        if ("start".equals(command)) {
            Kernel2.getInstance().startFromArgs(new String[0]);
        } else if ("quit".equals(command)) {
            // The quit command minimizes to the tray rather than exiting; only exit_agent calls
            // exitApp.
            Kernel2.getInstance().minimizeToTray();
        } else if ("exit_agent".equals(command)) {
            Kernel2.getInstance().exitApp();
        }
    }

    public void onSettingChanged(String key) {
        // Only a run-at-startup change matters, and the checkbox is updated only when it exists
        // and disagrees with the stored value.
        if (UserPreferences.RUN_AT_STARTUP_KEY.equals(key) && activateItem!=null && activateItem.getState()!=Kernel2.getInstance().getSettings().getBoolean(UserPreferences.RUN_AT_STARTUP_KEY,UserPreferences.RUN_AT_STARTUP_DEFAULT)) {
            activateItem.setState(Kernel2.getInstance().getSettings().getBoolean(UserPreferences.RUN_AT_STARTUP_KEY,UserPreferences.RUN_AT_STARTUP_DEFAULT));
        }
    }



    /**
     * Hides the tray icon.
     */
    public void refresh() {
        if (trayIcon!=null) {
            trayIcon.hide();
        }
    }

    /**
     * A click on the icon does the same as the open menu item.
     */
    public void onIconClicked(TrayHandle icon) {
        Kernel2.getInstance().startFromArgs(new String[0]);
    }

    public void itemStateChanged(ItemEvent e) {
        // Flips the stored value instead of reading the checkbox, so the two stay equal only if
        // they matched before the toggle.
        Kernel2.getInstance().getSettings().putBoolean(UserPreferences.RUN_AT_STARTUP_KEY,!Kernel2.getInstance().getSettings().getBoolean(UserPreferences.RUN_AT_STARTUP_KEY, UserPreferences.RUN_AT_STARTUP_DEFAULT));
    }
}
