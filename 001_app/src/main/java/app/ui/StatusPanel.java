/*
 * Shows application status in a vertical, translucent panel: sync status, backup status, a
 * connection label, download and upload rates and, when a runtime property enables it, memory use.
 * Kernel settings decide which parts show; loadSettings reads them while the layout is built and
 * again when a watched setting changes. A low-rate timer drives tick, which refreshes the memory
 * and bandwidth labels, while app events carry sync progress. release must be called to unregister
 * from the controller, the timer and the settings, each of which holds a reference to this panel.
 */
package app.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import app.desktop.Kernel2;
import app.desktop.SettingListener;
import app.timer.LowRateTimer;
import app.timer.Tickable;
import app.util.AppConfig;
import app.util.FormatUtils;
import app.util.TrafficStats;
import app.swing.UiFonts;
import w.a.d.i18n.LocalizedStrings;

/**
 * Status panel
 */
public class  StatusPanel
  extends JPanel
  implements AppEventListener, Tickable, SettingListener
{
  private AppController context;

  // Synchronization status
  private StatusPanel2 statusPanel;

  // Connection
  private JLabel       connectionLabel;
  
  // Memory
  private JLabel memoryLabel;

  // Bandwidth
  private JLabel uploadLabel;

  private JLabel downloadLabel;

  // Backup status
  private BackupStatusPanel backupPanel;

  // Container panel for Upload and download labels
  private JPanel speedPanel;

  /**
   * Last memory figure shown, in units of 1,000,000 bytes; tick rewrites the label only when the
   * figure changes.
   */
  private int lastMemoryMb = 0;

  /**
   * Read once in buildLayout; the memory label is added only when this is true, and tick updates
   * it only then.
   */
  private boolean showMemory = false;

  // Settings

  private boolean showSynchronization;

  private boolean showBackup;

  private boolean showBandwidth;

  /**
   * Whether statusPanel is currently in the container; starts true because buildLayout adds it,
   * and lets updateSyncVisibility add or remove it only on a change.
   */
  private boolean syncVisible = true;

  private static Icon downloadIcon = IconCache.getInstance().getNumberedIcon(
    "download",
    16);

  private static Icon uploadIcon = IconCache.getInstance().getNumberedIcon(
    "upload",
    16);

  /**
   * Last download rate shown after the below-1000 cut; zero means the label is empty.
   */
  private int last_download;

  /**
   * Last upload rate shown after the below-1000 cut; zero means the label is empty.
   */
  private int last_upload;

  private boolean last_percent = true;

  private int unusedCounter = 0;

  private int totalDone = 100;

  private int total = 100;

  /**
   * Constructor
   * @param context 
   *          The application context
   */
  public StatusPanel(AppController context)
  {
    super();

    this.context = context;
    
    setOpaque(false);

    // Build the layout
    buildLayout();

    // Add as a tickable
    LowRateTimer.getInstance().addTask(this);

    // Listen to app events
    context.addListener(this);
  }

  /**
   * Fills a rounded rectangle with a gradient from half-transparent white at the top left to fully
   * transparent at the bottom right and outlines it faintly; setOpaque(false) in the constructor
   * lets the parent show through around and beneath it.
   */
  public void paintComponent(Graphics g)
  {
    Graphics2D g2 = (Graphics2D)g;
    
    g2.setPaint(new GradientPaint(0, 0, new Color(255, 255, 255, 128),
                                  getWidth(), getHeight(),
                                  new Color(255, 255, 255, 0)));
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
      RenderingHints.VALUE_ANTIALIAS_ON);
    g2.fillRoundRect(0, 0, getWidth(), getHeight(), 8, 8);
    g2.setColor(new Color(0, 0, 0, 32));
    g2.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, 8, 8);

    super.paintComponent(g);
  }
  /**
   * Internal method to create the layout of the control
   */
  private void buildLayout()
  {
    // Children go in top to bottom in the order they are added; statusPanel comes first, which is
    // why updateSyncVisibility re-adds it at index 0.
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // Create the status components
    statusPanel = new StatusPanel2(context);
    connectionLabel = new JLabel("", null, SwingConstants.LEFT);
    memoryLabel = new JLabel("", IconCache.getInstance().getNumberedIcon("memory", 16), SwingConstants.LEFT);
    downloadLabel = new JLabel("", null, SwingConstants.LEFT);
    uploadLabel = new JLabel("", null, SwingConstants.LEFT);

    speedPanel = new JPanel();
    speedPanel.setOpaque(false);
    speedPanel.setLayout(new BoxLayout(speedPanel, BoxLayout.X_AXIS));

    // Set the label fonts
    connectionLabel.setFont(UiFonts.PLAIN_10);
    memoryLabel.setFont(UiFonts.PLAIN_10);
    downloadLabel.setFont(UiFonts.PLAIN_10);
    uploadLabel.setFont(UiFonts.PLAIN_10);

    // Make the components left align
    connectionLabel.setAlignmentX(0f);
    statusPanel.setAlignmentX(0f);
    memoryLabel.setAlignmentX(0f);
    speedPanel.setAlignmentX(0f);

    // Build the bandwidth panel
    speedPanel.add(downloadLabel);
    speedPanel.add(uploadLabel);

    // Get the setting for showing memory usage from the runtime properties
    showMemory = AppConfig.getInstance().getRuntimeProperties().getBoolean("status.memory",
      false);

    // Add the components to this panel
    add(statusPanel);
    // backupPanel is assigned here, before loadSettings, because updateBackupVisibility reads it.
    add(backupPanel = new BackupStatusPanel(context));
    add(connectionLabel);
    add(speedPanel);

    if (showMemory)
    {
      add(memoryLabel);
    }

    // Glue the other stuff to the top
    add(Box.createVerticalGlue());

    // Load settings from the kernel settings
    loadSettings();

    // Registered after the first loadSettings, so later changes reach onSettingChanged.
    Kernel2.getInstance().getSettings().addListener(this);
  }

  /**
   * Loads the settings
   */
  private void loadSettings()
  {
    // Load the relevant settings from the kernel
    showSynchronization = Kernel2.getInstance().getSettings().getBoolean(
      "status.show_synchronization",
      true);

    showBackup = Kernel2.getInstance().getSettings().getBoolean("status.show_backup",
      true);

    showBandwidth = Kernel2.getInstance().getSettings().getBoolean("status.show_bandwidth",
      false);

    updateSyncVisibility();

    updateBackupVisibility();
    updateBandwidth();
  }

  public void onEvent(Notice ev)
  {
    switch (ev.getType())
      {
        // SYNC_PROGRESS carries an Integer[] of {done, total}; any other payload throws on the cast
        // or the index.
        case Notice.SYNC_PROGRESS:
          Integer[] values = (Integer[])ev.getPayload();
          setSyncProgress(values[0].intValue(), values[1].intValue());
          break;
      }
  }

  /**
   * The progress values are stored; visibility is rechecked only while synchronization is to be
   * shown.
   */
  private void setSyncProgress(int doneNow, int totalNow)
  {
    totalDone = doneNow;
    total = totalNow;

    if (showSynchronization)
    {
      updateSyncVisibility();
    }
  }

  private void updateSyncVisibility()
  {
    // Removing or re-adding statusPanel changes the children, so revalidate is needed for
    // BoxLayout to place them again.
    if (!showSynchronization && syncVisible)
    {
      syncVisible = false;
      remove(statusPanel);
      revalidate();
    }
    else if (showSynchronization && !syncVisible)
    {
      syncVisible = true;
      add(statusPanel, 0);
      revalidate();
    }
  }

  private void updateBackupVisibility()
  {
    // Toggles visibility and relays out only when the current state differs from the setting.
    if (backupPanel.isVisible() != showBackup)
    {
      backupPanel.setVisible(showBackup);
      revalidate();
    }
  }

  private void updateBandwidth()
  {
    // With bandwidth hidden, both labels lose text and icon and take no space.
    if (!showBandwidth)
    {
      downloadLabel.setText("");
      downloadLabel.setIcon(null);

      uploadLabel.setText("");
      uploadLabel.setIcon(null);
      return;
    }

    //
    // We have a real bandwidth indicator
    //
    int uploadRate = (int)TrafficStats.getInstance().getUploadRate();
    // The rates are truncated to int before the cut-off below.
    int downloadRate = (int)TrafficStats.getInstance().getDownloadRate();

    // Rates below 1000 are shown as zero
    if (uploadRate < 1000)
    {
      uploadRate = 0;
    }

    if (downloadRate < 1000)
    {
      downloadRate = 0;
    }

    // downOn becomes 1 only when a rate crosses between zero and non-zero, because a label then
    // appears or vanishes and the panel size changes. Example: download 0 to 2500 relays out; 2500
    // to 3000 only changes the text.
    int downOn = 0;

    if (downloadRate != last_download)
    {
      if (downloadRate == 0 || last_download == 0)
      {
        downOn = 1;
      }

      last_download = downloadRate;

      if (last_download == 0)
      {
        // The upload label gets 16 pixels of left padding only while the download label is
        // showing, to separate the two.
        uploadLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        downloadLabel.setText("");
        downloadLabel.setIcon(null);
      }
      else
      {
        uploadLabel.setBorder(BorderFactory.createEmptyBorder(0, 16, 0, 0));
        downloadLabel.setIcon(downloadIcon);
        downloadLabel.setText(FormatUtils.formatBandwidth(last_download));
      }
    }

    if (uploadRate != last_upload)
    {
      if (uploadRate == 0 || last_upload == 0)
      {
        downOn = 1;
      }

      last_upload = uploadRate;

      if (last_upload == 0)
      {
        uploadLabel.setText("");
        uploadLabel.setIcon(null);
      }
      else
      {
        uploadLabel.setIcon(uploadIcon);
        uploadLabel.setText(FormatUtils.formatBandwidth(last_upload));
      }
    }

    if (downOn != 0)
    {
      // A rate was turned on or off, so lay out again
      revalidate();
    }
  }

  /**
   * @see Tickable#tick()
   */
  public void tick()
  {
    if (showMemory)
    {
      // Used memory is total minus free, divided by 1,000,000 and truncated. Example: 256,000,000
      // total and 56,500,000 free gives 199.
      int memory = (int)((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1000000L);

      // Update the memory display
      if (memory != lastMemoryMb)
      {
        lastMemoryMb = memory;
        memoryLabel.setText(LocalizedStrings.getInstance().getString("memory.memory")
          + ": " + lastMemoryMb + " " + LocalizedStrings.getInstance().getString("memory.mb"));
      }
    }

    if (showBandwidth)
    {
      // Bandwidth is refreshed on every tick while shown, so the labels follow the current traffic
      // rates.
      updateBandwidth();
    }
  }

  /**
   * @see SettingListener#onSettingChanged(java.lang.String)
   */
  public void onSettingChanged(String name)
  {
    // Any of these names reloads all three display settings and lays the panel out again.
    if ("status.show_connection".equals(name)
        || "status.show_synchronization".equals(name)
        || "status.show_bandwidth".equals(name)
        || "status.show_process".equals(name) || "status.show_backup".equals(name))

      {
        loadSettings();
        revalidate();
      }
  }

  /**
   * Release all listeners and references
   */
  public void release()
  {
    // Undoes each registration made in the constructor and buildLayout, plus the sync panel's own.
    statusPanel.unregister();
    context.removeListener(this);
    LowRateTimer.getInstance().removeTask(this);
    Kernel2.getInstance().getSettings().removeListener(this);
  }
}
