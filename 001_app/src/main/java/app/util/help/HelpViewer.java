package app.util.help;

import app.browser.BrowserLauncher;
import app.desktop.VersionProperties;

/**
 * Shows the program's help: the support page (version property web.support) in the browser.
 */
public class HelpViewer {

    private static HelpViewer instance;

    public static synchronized HelpViewer getInstance() {
        if (instance == null) {
            instance = new HelpViewer();
        }
        return instance;
    }

    public void showHelp() {
        BrowserLauncher.open(VersionProperties.getInstance().getProperty("web.support"));
    }
}
