package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.util.BitSet;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import app.core.client.slideshow.LoadCallback;
import app.core.client.slideshow.PhotoSource;
import app.download.Downloader;
import app.events.EventHub;
import app.swing.UiFonts;

/**
 * The slideshow: the photos of a {@link PhotoSource} full screen on black, one after another,
 * with their names and comments, while the album's soundtrack plays. The arrow keys step back and
 * forth; any other key or a click ends the show.
 */
public class FullScreenWindow extends JFrame implements LoadCallback, ActionListener, KeyListener {

    /**
     * How long a photo stays on the screen.
     */
    private static final int SHOW_MILLIS = 5000;

    /**
     * How long the loader waits for a photo's file before it takes the next ready one.
     */
    private static final int WAIT_MILLIS = 3000;

    private Downloader downloader;

    private PhotoSource source;

    private Timer timer;

    private int index;

    private int shown;

    private final BitSet seen = new BitSet();

    private Image image;

    private String name = "";

    private String comment = "";

    public FullScreenWindow(AppController controller) {
        setUndecorated(true);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds(0, 0, screen.width, screen.height);
        JComponent view = new JComponent() {
            public void paintComponent(Graphics g) {
                paintSlide((Graphics2D) g, getWidth(), getHeight());
            }
        };
        view.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                end();
            }
        });
        setContentPane(view);
        addKeyListener(this);
        timer = new Timer(SHOW_MILLIS, this);
        timer.setRepeats(false);
    }

    /**
     * Starts the show of the source from its first photo. The downloader hears when it has run
     * through (playNext) or was ended by the user (cancel).
     */
    public void play(PhotoSource source, Downloader downloader, boolean visible) {
        stopShow();
        this.source = source;
        this.downloader = downloader;
        index = 0;
        shown = 0;
        seen.clear();
        image = null;
        name = source.getAlbumName();
        comment = "";
        source.setWidth(getWidth());
        source.setHeight(getHeight());
        if (source.hasPhoto()) {
            InputStream music = source.getPhotoStream();
            if (music != null) {
                EventHub.getInstance().play(music);
            }
        }
        setVisible(visible);
        toFront();
        requestFocus();
        repaint();
        if (source.getCount() > 0) {
            source.setEnabled(false);
            source.loadAsync(0, false, WAIT_MILLIS, this);
        } else {
            // an empty album shows its name only
            timer.restart();
        }
    }

    /**
     * Stops the show and the music and disposes the window.
     */
    public void close() {
        stopShow();
        dispose();
    }

    private void stopShow() {
        timer.stop();
        if (source != null) {
            source.stop();
            if (source.hasPhoto()) {
                EventHub.getInstance().stop();
            }
            source = null;
        }
    }

    private void end() {
        if (downloader != null) {
            downloader.cancel(true);
        }
    }

    private void step(boolean backward) {
        if (source == null || source.getCount() == 0) {
            return;
        }
        timer.stop();
        int count = source.getCount();
        int next = backward ? (index + count - 1) % count : (index + 1) % count;
        source.setEnabled(backward);
        source.loadAsync(next, backward, WAIT_MILLIS, this);
    }

    public void onPhotoLoaded(final int index, final Image image, final String name,
            final String comment, long date) {
        final PhotoSource from = source;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (from == null || from != source) {
                    return;
                }
                FullScreenWindow.this.index = index;
                FullScreenWindow.this.image = image;
                FullScreenWindow.this.name = name;
                FullScreenWindow.this.comment = comment;
                if (!seen.get(index)) {
                    seen.set(index);
                    shown++;
                }
                repaint();
                timer.restart();
            }
        });
    }

    /**
     * The photo's time is up: the next one, or the next album once every photo was shown.
     */
    public void actionPerformed(ActionEvent e) {
        if (source == null) {
            return;
        }
        if (shown >= source.getCount()) {
            stopShow();
            downloader.playNext();
        } else {
            step(false);
        }
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            step(true);
        } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            step(false);
        } else {
            end();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    private void paintSlide(Graphics2D g, int width, int height) {
        g.setColor(Color.black);
        g.fillRect(0, 0, width, height);
        if (image != null) {
            int w = image.getWidth(null);
            int h = image.getHeight(null);
            g.drawImage(image, (width - w) / 2, (height - h) / 2, null);
        }
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.white);
        g.setFont(UiFonts.PLAIN_20);
        int y = height - 20 - g.getFontMetrics().getDescent();
        if (comment != null && comment.length() > 0) {
            g.drawString(comment, 20, y);
            y -= g.getFontMetrics().getHeight();
        }
        if (name != null) {
            g.drawString(name, 20, y);
        }
    }
}
