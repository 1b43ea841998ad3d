/*
 * Starts the desktop application: main sets up configuration, output files and logging, then start
 * loads the skin, shows the splash, starts a download of a class archive and runs a bootstrap. The
 * bootstrap either hands control elsewhere, and the process exits, or the kernel runs on the same
 * thread. As the bootstrap callback, this class also stops and restarts the kernel on request.
 */
package app.desktop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.ImageIcon;

import app.log.AppLogger;
import app.ui.ColorPalette;
import app.ui.IconCache;
import app.ui.splash.SplashScreen;
import app.util.AppConfig;
import app.util.SwingUtils;
import app.core.util.launch.Bootstrap;
import app.core.util.launch.LaunchCallback;
import app.core.net.FileDownloader;

/**
* Application entry point; starts the kernel through the bootstrap.
*/
public class Launcher implements LaunchCallback {

    private static Launcher instance;
    private Bootstrap bootstrap;

    public static synchronized Launcher getInstance() {
        if (instance == null) {
            instance = new Launcher();
        }
        return instance;
    }

    private Launcher() {
    }

    /**
    * Configures the application, redirects the output streams to files and
    * starts the launcher with the given arguments.
    */
    public static void main(String[] args) {
        // map "-open agent" to "-agent"
        if (args.length == 2 && "-open".equals(args[0]) && "agent".equals(args[1])) {
            // The rewritten array makes the later "-agent" check in start match, which skips the
            // splash.
            args = new String[] { "-agent" };
        }
        // make sure the AppConfig is configured first
        AppConfig.getInstance().configure(ProductInfo.getVendor(), ProductInfo.getProduct());
        // set the system look and feel
        SwingUtils.setSystemLookAndFeel();
        // redirect output to files
        try {
            // Both streams go to files in the data directory, which comes from the configuration
            // set up just above.
            System.setOut(new PrintStream(new FileOutputStream(new File(AppConfig.getInstance().getDataDirectory(), "system.out"))));
            System.setErr(new PrintStream(new FileOutputStream(new File(AppConfig.getInstance().getDataDirectory(), "system.err"))));
        } catch (Exception ex) {
            // If a stream cannot be opened, the trace goes to whichever error stream is current at
            // that moment.
            ex.printStackTrace();
        }
        // The runtime property log.frame selects window logging; otherwise logs go to a file.
        if (AppConfig.getInstance().getRuntimeProperties().getBoolean("log.frame", false)) {
            AppLogger.getInstance().configure(ProductInfo.getProduct(), AppLogger.WINDOW);
        } else {
            AppLogger.getInstance().configure(ProductInfo.getProduct(), AppLogger.FILE);
        }
        Launcher.getInstance().start(args);
    }

    public void start(String[] args) {
        String skin = VersionProperties.getInstance().getProperty("skin", "");
        // An empty skin property gives the path "/skins//".
        String basePath = "/skins/" + skin + "/";
        IconCache.getInstance().setBasePath(basePath);
        ColorPalette.getInstance().loadProperties(basePath + "graphics.properties");
        if (args.length <= 0 || !"-agent".equals(args[0])) {
            SplashScreen.getInstance().show(((ImageIcon) IconCache.getInstance().getIcon("splash.png")).getImage());
        }
        String baseUrl = VersionProperties.getInstance().getProperty("download.baseurl");
        baseUrl = baseUrl + "win/classes.jar";
        File libFolder = new File(AppConfig.getInstance().getDataDirectory(), "lib");
        File destFile = new File(libFolder, "classes.jar");
        // The archive URL is the base URL followed by win/classes.jar, and the file is saved as
        // lib/classes.jar under the data directory.
        new FileDownloader(baseUrl, destFile).start();
        bootstrap = new Bootstrap(this, 2);
        boolean doRun = true;
        // When the bootstrap reports HANDED_OVER the process exits here; any other result falls
        // through and runs the kernel on this thread.
        if (bootstrap.run(args) == Bootstrap.HANDED_OVER) {
            doRun = false;
            System.exit(0);
        }
        if (doRun) {
            runKernel(args);
        }
    }

    private void runKernel(String[] args) {
        Kernel2.getInstance().startFromArgs(args);
    }

    /**
     * Returns true only when exitApplication returns normally; any Throwable is swallowed and
     * gives false.
     */
    public boolean stopKernel() {
        boolean hasShutdown = false;
        try {
            Kernel2.getInstance().exitApplication();
            hasShutdown = true;
        } catch (Throwable ex) {
        }
        return hasShutdown;
    }

    /**
     * True means the starter thread was launched, not that the kernel finished starting.
     */
    public boolean startKernel(final String[] argv) {
        boolean hasStarted = false;
        try {
            new Thread("Kernel starter") {
                public void run() {
                    runKernel(argv);
                }
            }.start();
            hasStarted = true;
        } catch (Throwable ex) {
        }
        return hasStarted;
    }

    public void shutdown() {
        // Does nothing if start has not yet created the bootstrap.
        if (bootstrap != null) {
            bootstrap.stop();
        }
    }
}
