/*
 * Forwards a local port over an SSH session. It binds a server socket on a free local port and
 * runs sshj's LocalPortForwarder on a named thread until closed. ForwarderHandle maintains
 * refCount and closes the forwarder at zero. close removes it from the session's map, stops the
 * loop and closes the socket.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import net.schmizz.sshj.connection.channel.direct.LocalPortForwarder;
import net.schmizz.sshj.connection.channel.direct.Parameters;

import org.pmw.tinylog.Logger;

public class TunnelForwarder implements NetConnection {

    protected final NamedThread listenerThread;
    protected final Parameters parameters;
    protected final ServerSocket serverSocket;
    protected LocalPortForwarder portForwarder;
    protected final InetSocketAddress localAddress;
    protected final InetSocketAddress remoteAddress;
    protected boolean running;
	int refCount;
	final SshTunnelFactory session;

	TunnelForwarder(SshTunnelFactory session, String host, int port) throws IOException {
			this.session = session;
            running = true;
			refCount = 0;

            String locHost = "localhost";
            // Port 0 lets the system pick a free port, which localAddress then reports under
            // localhost.
            serverSocket = new ServerSocket(0);
            serverSocket.setReuseAddress(true);
            parameters = new Parameters(locHost, serverSocket.getLocalPort(), host, port);
            portForwarder = session.client.newLocalPortForwarder(parameters, serverSocket);
            // set addresses
            localAddress = new InetSocketAddress(locHost, serverSocket.getLocalPort());
            remoteAddress = new InetSocketAddress(parameters.getRemoteHost(), parameters.getRemotePort());
            // start listening
            listenerThread = new NamedThread(this::listen, toString());
            listenerThread.start();
            Logger.info("Started {0}", this);
		}

	// Needs to run on separate thread
	protected void listen() {
		// listen is restarted after every IOException, so the forward keeps serving until close
		// clears running. Closing the socket then makes listen fail and the loop end.
		while (running) {
			try {
				portForwarder.listen();
			} catch (IOException ignored) {
			}
		}
		try {
			if (!serverSocket.isClosed()) serverSocket.close();
		} catch (IOException ex) {
			Logger.debug(ex, "on ServerSocket.close()");
		}
		Logger.info("Stopped listening {0}", this);
	}

	@Override
	public void close() throws IOException {
		synchronized (session.forwarders) {
			if (running) {
				Logger.info("Closing port forwarder to {0}", this);
				session.forwarders.remove(this.getRemoteAddress());
				running = false;
				listenerThread.interrupt();
				serverSocket.close();
			}
		}
	}

	@Override
	public InetSocketAddress getLocalAddress() {
		return localAddress;
	}

	@Override
	public InetSocketAddress getRemoteAddress() {
		return remoteAddress;
	}

	@Override
	public boolean isActive() {
		// True only while the listener thread is alive and close has not run.
		return listenerThread.isAlive() && running;
	}

	@Override
	public String toString() {
		return String.format("%s[%s]-[%s]", getClass().getSimpleName(), session.client.getRemoteAddress(), getRemoteAddress());
	}

	/**
	 * Each call yields a new handle, and the handle's constructor raises refCount.
	 */
	public synchronized NetConnection acquire() {
			return new ForwarderHandle(this);
		}
}
