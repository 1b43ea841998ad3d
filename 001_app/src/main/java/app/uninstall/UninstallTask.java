package app.uninstall;

import app.desktop.Kernel2;
import app.desktop.StartupRegistration;
import app.desktop.VersionProperties;
import app.util.OsDetector;
import app.browser.BrowserLauncher;

/**
 * A background task for uninstalling the application.
 */
public class UninstallTask extends Thread {
    private String name, value;
    private boolean active;

    private volatile int progress = 0;
    private volatile boolean done = false;
    private long finishTime;

    /**
     * Constructs the task.
     * @param cookieName Name of the uninstall cookie.
     * @param cookieValue Value of the uninstall cookie.
     * @param active Is the task active from the beginning?
     */
    public UninstallTask(String cookieName, String cookieValue, boolean active) {
        this.name = cookieName;
        this.value = cookieValue;
        this.active = active;
    }

    /**
     * Runs the procedure.
     */
    public void run() {
        // isReady runs only when the task is active and both cookie values are set. Its result is
        // ignored and any Throwable is swallowed, so the uninstall below runs either way.
        if(active) {
            if(name != null && value != null) {
                try {
                    isReady();
                } catch(Throwable t) {}
            }
        }
        // uninstallApp runs regardless of the active flag or the cookie values.
        try {
            uninstallApp();
        } catch(Throwable t) {}
    
        // isFinished stays false for one more second after done is set, even though progress
        // already reads 100.
        finishTime = System.currentTimeMillis() + 1000;
        done = true;
        progress = 100;
    }

    /**
     * Deactivates the task. The task will still remain "done" after completion.
     */
    public void deactivate() {
        // This has no effect on a run that has already passed the active check.
        active = false;
    }

    /**
     * Configures the task and also activates it.
     * @param cookieName Name of the uninstall cookie.
     * @param cookieValue Value of the uninstall cookie.
     */
    public void configure(String cookieName, String cookieValue) {
        this.name = cookieName;
        this.value = cookieValue;
        this.active = true;
    }

    /**
     * Returns the current progress.
     * @return Between 0 and 100.
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Is the procedure finished?
     * @return boolean
     */
    public boolean isFinished() {
        // Requires both completion and the one-second delay set at the end of run.
        return done && System.currentTimeMillis() > finishTime;
    }

    /**
     * Is this app ready to be uninstalled?
     * 
     * @return boolean
     */
    public boolean isReady() {
        return false;
    }
    
    public void uninstallApp() {
        
        // 1. Disable auto-start
        new StartupRegistration(Kernel2.getInstance().getSettings(), false);

        // 2. Remove stored settings
        Kernel2.getInstance().getSettings().remove("agent.run_at_startup");
        Kernel2.getInstance().getSettings().remove("license.accepted");
        
        // 3. Run the Web Start uninstaller
        if(OsDetector.getInstance().getOsType() == OsDetector.OS_LINUX) {
            String cmd = "javaws -Xnosplash -uninstall http://download.vendor.example/client.jnlp";
            try {
                Process p = Runtime.getRuntime().exec(cmd);
                try {
                    // Blocks this thread until the uninstaller process exits. An interrupt only
                    // cuts the wait short.
                    p.waitFor();
                } catch (InterruptedException e) {}
            } catch (Exception e) {}
        }
    }
    
    public void openUninstallPage() {
        // Passes an empty string when web.uninstall is not set.
        BrowserLauncher.open(VersionProperties.getInstance().getProperty("web.uninstall", ""));
    }
}
