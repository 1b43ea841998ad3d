/*
 * Listens on one port and starts a new ClientHandler thread for each accepted connection. All of
 * them share the one RequestHandler, so that handler must cope with concurrent calls.
 */
package http.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class HttpServer extends Thread {

	private int port = 80;
	private RequestHandler handler = null;
	private ServerSocket serverSocket = null;
	

	public HttpServer(int port, RequestHandler handler) {
		this.port = port;
		this.handler = handler;
	}
		
	public void run() {
		try {
			serverSocket = new ServerSocket(port);

			while (true) {
				Socket socket = serverSocket.accept();
				ClientHandler handler = new ClientHandler(socket, this.handler);
				
				handler.start();
			}
		} catch (IOException ex) {
			// A bind or accept failure ends this thread, and no further connections are accepted.
			ex.printStackTrace();
			return;
		}
	}

}
