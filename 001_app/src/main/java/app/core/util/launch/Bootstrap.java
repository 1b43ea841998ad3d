package app.core.util.launch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import app.desktop.UserPreferences;
import app.util.AppConfig;

/**
 * Keeps one copy of the program running per user. The first start listens on a loopback port
 * (preference kwcom.port); a later start hands its arguments to that copy and is told to exit.
 */
public class Bootstrap implements Runnable {

	/** This process is the running copy. */
	public static final int STARTED = 1;

	/** Another copy took the arguments; this process should exit. */
	public static final int HANDED_OVER = 2;

	private LaunchCallback callback;
	private int attempts;
	private ServerSocket server;

	/**
	 * @param attempts how often to try to either listen or reach the running copy
	 */
	public Bootstrap(LaunchCallback callback, int attempts) {
		this.callback = callback;
		this.attempts = attempts;
	}

	/**
	 * @return STARTED, HANDED_OVER, or 0 when the port is held by something that does not answer
	 */
	public int run(String[] args) {
		int port = AppConfig.getInstance().getPreferences().getInt(UserPreferences.PORT_KEY, UserPreferences.PORT_DEFAULT);
		for (int i = 0; i < attempts; i++) {
			try {
				server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
				Thread listener = new Thread(this, "Bootstrap listener");
				listener.setDaemon(true);
				listener.start();
				return STARTED;
			} catch (IOException bindFailed) {
				server = null;
			}
			if (handOver(port, args)) {
				return HANDED_OVER;
			}
		}
		return 0;
	}

	private boolean handOver(int port, String[] args) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress("127.0.0.1", port), 3000);
			socket.setSoTimeout(10000);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(AppConfig.getInstance().getAppName());
			out.writeInt(args.length);
			for (int i = 0; i < args.length; i++) {
				out.writeUTF(args[i]);
			}
			out.flush();
			new DataInputStream(socket.getInputStream()).readBoolean();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Answers later starts until stop() closes the port.
	 */
	public void run() {
		ServerSocket listening = server;
		while (listening != null && !listening.isClosed()) {
			try {
				Socket socket = listening.accept();
				try {
					socket.setSoTimeout(10000);
					DataInputStream in = new DataInputStream(socket.getInputStream());
					if (AppConfig.getInstance().getAppName().equals(in.readUTF())) {
						String[] args = new String[in.readInt()];
						for (int i = 0; i < args.length; i++) {
							args[i] = in.readUTF();
						}
						new DataOutputStream(socket.getOutputStream()).writeBoolean(callback.startKernel(args));
					}
				} finally {
					socket.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Stops answering later starts.
	 */
	public void stop() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
		}
	}
}
