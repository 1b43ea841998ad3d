/*
 * Shows the name of the music held by a MusicSource, with buttons to play or stop it, choose a new
 * MP3 file, or remove it. All music state lives in the source; the panel only mirrors it through
 * refreshState, which callers should invoke after changing the source from outside. The play
 * button toggles between play and stop by swapping its action command, which actionPerformed then
 * dispatches on. Choosing a file opens a chooser that previews each selected MP3 through EventHub
 * and remembers the folder of the chosen file in the settings.
 */
package app.album.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.desktop.Kernel2;
import app.desktop.UserPreferences;
import app.events.EventHub;
import app.filetype.FileTypeDetector;
import app.filetype.TypeFileFilter;
import w.a.d.i18n.LocalizedStrings;

/**
 * A panel that allows picking a music file and testing the result.
 */
public class MusicPanel extends JPanel implements ActionListener, PropertyChangeListener {
  /**
   * Owner of the music; play, stop and file changes are forwarded here and the panel reads back
   * hasMusic and getMusicName.
   */
  private MusicSource source;
  private JLabel nameLabel;
  private JButton playButton;
  private JButton chooseButton;
  private JButton deleteButton;
  /**
   * Kept as a field so propertyChange can read the live selection; it stays null until the first
   * "set" command creates it.
   */
  private JFileChooser fileChooser;

  private boolean chooseEnabled;

  public MusicPanel(MusicSource source)
  {
    this.source = source;
    buildUi();
  }

  private void buildUi() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    nameLabel = new JLabel();
    nameLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    add(nameLabel);
    add(Box.createVerticalStrut(5));

    JPanel buttonRow = new JPanel();
    buttonRow.setLayout(new BoxLayout(buttonRow, BoxLayout.X_AXIS));
    buttonRow.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    playButton = new JButton(LocalizedStrings.getInstance().getString("album.info_music_play"));
    playButton.setAlignmentY(JComponent.CENTER_ALIGNMENT);
    playButton.setActionCommand("play");
    playButton.addActionListener(this);
    buttonRow.add(playButton);
    buttonRow.add(Box.createHorizontalStrut(10));
    chooseButton = new JButton(LocalizedStrings.getInstance().getString("album.info_music_choose"));
    chooseButton.setAlignmentY(JComponent.CENTER_ALIGNMENT);
    chooseButton.setActionCommand("set");
    chooseButton.addActionListener(this);
    buttonRow.add(chooseButton);
    buttonRow.add(Box.createHorizontalStrut(10));
    deleteButton = new JButton(LocalizedStrings.getInstance().getString("album.info_music_delete"));
    deleteButton.setAlignmentY(JComponent.CENTER_ALIGNMENT);
    deleteButton.setActionCommand("delete");
    deleteButton.addActionListener(this);
    buttonRow.add(deleteButton);
    buttonRow.add(Box.createHorizontalGlue());
    add(buttonRow);

    // Must run after all buttons exist, since refreshState writes to the label, the play button
    // and the delete button.
    refreshState();
  }

  /**
   * Always puts the play button back to its "play" command and text, then enables play and delete
   * only when the source has music; after a delete, for example, the label shows the no-music text
   * and both buttons are disabled.
   */
  public void refreshState() {
    if (source.hasMusic()) {
      nameLabel.setText(source.getMusicName());
    } else {
      nameLabel.setText(LocalizedStrings.getInstance().getString("album.info_music_no_music"));
    }
    playButton.setActionCommand("play");
    playButton.setText(LocalizedStrings.getInstance().getString("album.info_music_play"));

    if(!source.hasMusic()) {
      playButton.setEnabled(false);
      deleteButton.setEnabled(false);
    } else {
      playButton.setEnabled(true);
      deleteButton.setEnabled(true);
    }
  }

  /**
   * Affects only the choose button; play and delete are driven by refreshState from the source's
   * state.
   */
  public void setChooseEnabled(boolean b)
  {
    chooseEnabled = b;
    if( b ) {
      chooseButton.setEnabled(true);
    } else {
      chooseButton.setEnabled(false);
    }
  }

  /**
   * Restores the play button's command and text without touching the source or any enabled state,
   * unlike refreshState.
   */
  public void resetPlayButton() {
    playButton.setActionCommand("play");
    playButton.setText(LocalizedStrings.getInstance().getString("album.info_music_play"));
  }

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if ("play".equals(command)) {
      source.play();
      playButton.setActionCommand("stop");
      playButton.setText(LocalizedStrings.getInstance().getString("album.info_music_stop"));
    }
    else if ("set".equals(command))
    {
      // Playback is stopped and the button reset before the chooser opens, so the preview in
      // propertyChange does not overlap the current music.
      source.stop();
      playButton.setActionCommand("play");
      playButton.setText(LocalizedStrings.getInstance().getString("album.info_music_play"));
      // A fresh chooser per "set", starting in the folder stored under "last_audiofile_folder", or
      // in UserPreferences.defaultAudioFolder when none is stored.
      fileChooser = new JFileChooser();

      fileChooser.setFileFilter(new TypeFileFilter(FileTypeDetector.TYPE_MP3));
      fileChooser.setCurrentDirectory(new File(
              Kernel2.getInstance().getSettings().getString("last_audiofile_folder",
                      UserPreferences.defaultAudioFolder)));
      // Registering the panel lets propertyChange preview each file the user selects while the
      // dialog is open.
      fileChooser.addPropertyChangeListener(this);
      int answer = fileChooser.showOpenDialog(this);
      // Runs whether the dialog was approved or cancelled, stopping what the preview in
      // propertyChange started through EventHub.play.
      EventHub.getInstance().stop();
      if (answer != JFileChooser.APPROVE_OPTION) {
        return;
      }
      File audioFile = fileChooser.getSelectedFile();
      if (audioFile != null) {
        source.setMusicFile(audioFile);
        refreshState();
        // Resolves the path so the stored folder is the real parent; if this throws, the file as
        // chosen is used.
        try {
          audioFile = audioFile.getCanonicalFile();
        }
        catch (Exception ioe) {
        }
        Kernel2.getInstance().getSettings().putString("last_audiofile_folder",
                audioFile.getParentFile().getAbsolutePath());
      }
    }
    else if ("stop".equals(command)) {
      source.stop();
      playButton.setActionCommand("play");
      playButton.setText(LocalizedStrings.getInstance().getString("album.info_music_play"));
    }
    else if ("delete".equals(command)) {
      // A null file clears the source's music, and refreshState then disables play and delete.
      source.setMusicFile(null);
      refreshState();
    }
  }

  /**
   * Reacts only to selection changes in the chooser; directories and files not detected as MP3 are
   * skipped, and any failure to open or play the file is ignored.
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName()))
    {
      // The field is assigned before this panel is registered, so this guards only against events
      // arriving with no chooser set.
      if(fileChooser == null)
        return;
      File f = fileChooser.getSelectedFile();
      if( f != null )
      {
        if( !f.isDirectory() )
        {
          // Only files of TYPE_MP3, the same as the chooser filter, are previewed.
          int type = FileTypeDetector.getInstance().detectType(f);
          if( type == FileTypeDetector.TYPE_MP3 )
          {
            try
            {
              FileInputStream in = new FileInputStream(f);
              EventHub.getInstance().play(in);
            }
            catch(Exception x)
            {
            }
          }
        }
      }
    }
  }
}
