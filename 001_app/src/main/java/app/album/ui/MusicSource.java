package app.album.ui;

import java.io.File;

/**
 * An object that wants to make music available to tools such as a music panel must
 * implement this interface.
 */
public interface MusicSource {
  /**
   * MusicPanel checks this to choose between the music name and the no-music text, and to enable
   * or disable play and delete.
   */
  boolean hasMusic();

  String getMusicName();

  void play();

  void stop();

  /**
   * MusicPanel passes null here to remove the music.
   */
  void setMusicFile(File file);
}
