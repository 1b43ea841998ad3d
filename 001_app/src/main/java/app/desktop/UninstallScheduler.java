package app.desktop;

public class UninstallScheduler {
   /**
    * Schedule the uninstall of the old application version, once.
    */
   public static void scheduleUninstall() {
      UserPreferences settings = Kernel2.getInstance().getSettings();
      final String iniKey = "uninstalled_2_0";
      // The flag defaults to false, so the uninstall thread starts on every run until the flag has
      // been stored.
      if (!settings.getBoolean(iniKey, false)) {
         new Thread("Uninstall 2.0") {
            public void run() {
               // Sleep for 30 seconds.
               try {
                  // The command waits 30 seconds. An interrupt ends the wait early, and the
                  // command still runs.
                  Thread.sleep(30000);
               }
               catch (InterruptedException t) {
               }
               // Remember that the uninstall has been run.
               Kernel2.getInstance().getSettings().putBoolean(iniKey, true);
               // Execute the uninstall command.
               String command = "javaws -Xnosplash -uninstall http://download.sampleapp.example/sampleapp.jnlp";
               // The flag is already written at this point, so a failed command is not retried on
               // a later start. Errors from exec are ignored.
               try {
                  Runtime.getRuntime().exec(command);
               }
               catch (Exception ioe) {
               }
            }
         }.start();
      }
   }
}
