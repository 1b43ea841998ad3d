package app.events;

import java.io.InputStream;

import javazoom.jl.player.Player;

/**
 * Decodes the stream on its own thread and notifies the hub when finished.
 */
public class StreamReader extends Thread {

	private EventHub      hub;
	private InputStream   stream;
	private Player        player;
	private boolean       closed;

	
	public StreamReader(EventHub hub, InputStream stream) {
		this.hub    = hub;
		this.stream = stream;
	}
	
	
	public void run() {
		try {
			player = new Player(stream);
			player.play();
		} catch (Exception e) {
		}
		close();
	}
	
	
	/**
	 * Runs on this thread when decoding ends and also on the caller's thread from EventHub; only
	 * the first call notifies listeners.
	 */
	public synchronized void close() {
		if (closed) {
			return;
		}
		closed = true;
		if (player != null) {
			player.close();
		}
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {}
		}
		player = null;
		stream = null;
		hub.notifyListeners();
	}
	
	
}
