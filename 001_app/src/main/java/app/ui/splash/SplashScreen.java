/*
 * Process-wide singleton that shows an image in an undecorated window, centred on screen, until
 * hide is called. show waits for the image to finish loading so its size is known, and replaces
 * any window already shown; hide disposes of the window and does nothing when none is shown.
 */
package app.ui.splash;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.JWindow;

import app.util.SwingUtils;

public class SplashScreen {
  
  private static SplashScreen instance;
  
  private JWindow window;

  public static synchronized SplashScreen getInstance () {
    if (instance == null)
      instance = new SplashScreen ();
    return instance;
  }
  
  private SplashScreen () {
    
  }
  
  /**
   * The image is painted at 0,0, and the window is sized to the image's own width and height.
   */
  public void show (final Image image) {
    if (window != null)
      window.dispose ();
    // paints image
    window = new JWindow ()  {
      public void paint (Graphics g) {
        g.drawImage (image, 0, 0, this);
      }
    };
    // wait the loading of image
    MediaTracker tracker = new MediaTracker (window);
    tracker.addImage (image, 0);
    try {
      // If the wait is interrupted it is ignored, and sizing uses whatever dimensions the image
      // reports at that moment.
      tracker.waitForAll ();
    } 
    catch (InterruptedException e) {}
    
    // resize window
    window.setSize (image.getWidth (window), image.getHeight (window));
    
    SwingUtils.centerWindow (window);
    
    // show splash screen
    window.setVisible (true);
  }
  
  public void hide () {
    if (window != null) {
      window.dispose ();
      window = null;
    }
  }

}
