package app.download;

import java.util.Vector;

import app.desktop.DownloadRequest;
import app.ui.FullScreenWindow;

/**
 * Plays the queued albums one after another in the full-screen window. The listener hears when
 * the first show starts and when the last one has run through or was cancelled; it closes the
 * window then.
 */
public class Downloader {

    private FullScreenWindow window;

    private DownloadListener listener;

    private Vector requests = new Vector();

    private DownloadRequest current;

    private boolean started = false;

    private boolean finished = false;

    private boolean hidden = false;

    public Downloader(FullScreenWindow window, DownloadListener listener) {
        this.window = window;
        this.listener = listener;
    }

    /**
     * Queues the album; it starts at once when nothing is playing.
     */
    public void add(DownloadRequest request) {
        if (finished) {
            return;
        }
        requests.addElement(request);
        if (current == null) {
            playNext();
        }
    }

    /**
     * Called by the window when the current album has run through: plays the next one, or ends.
     */
    public void playNext() {
        if (finished) {
            return;
        }
        if (requests.isEmpty()) {
            finish();
            return;
        }
        current = (DownloadRequest) requests.elementAt(0);
        requests.removeElementAt(0);
        if (!started) {
            started = true;
            listener.downloadStarted(this);
        }
        window.play(current.getSource(), this, !hidden);
    }

    /**
     * Drops the queue and stops the show. With notify the listener hears the end (and closes the
     * window), else the window is closed here.
     */
    public void cancel(boolean notify) {
        requests.removeAllElements();
        if (notify) {
            finish();
        } else {
            finished = true;
            window.close();
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (current != null) {
            window.setVisible(!hidden);
        }
        if (hidden) {
            listener.onDownloadsHidden();
        } else {
            listener.onDownloadsShown();
        }
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        current = null;
        listener.downloadFinished(this, !hidden);
    }
}
