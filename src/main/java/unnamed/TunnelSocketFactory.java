package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.pmw.tinylog.Logger;

/**
 * Socket factory for the MongoDB driver that reaches every server through the SSH tunnel of the
 * connection: a socket connecting to host:port connects to a local port forwarded to host:port.
 * With an SSL delegate the SSL session runs inside the tunnel.
 */
public class TunnelSocketFactory extends SocketFactory {

  private final ConnectionInfo connectionInfo;
  /**
   * Read once per connect into a local, so a delegate set meanwhile cannot mix plain and SSL use
   * on one socket.
   */
  private volatile SSLSocketFactory delegate;

  public TunnelSocketFactory(ConnectionInfo connectionInfo) {
    this.connectionInfo = connectionInfo;
  }

  public void setDelegate(SSLSocketFactory delegate) {
    this.delegate = delegate;
  }

  @Override
  public Socket createSocket() {
    // The socket is unconnected; connect opens the tunnel.
    return new TunnelSocket();
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    Socket socket = createSocket();
    socket.connect(new InetSocketAddress(host, port));
    return socket;
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
    // The requested local address and port are ignored. The connection always goes to the local
    // end of the forward.
    return createSocket(host, port);
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    // getHostName may do a reverse lookup when the address was built from an IP.
    return createSocket(host.getHostName(), port);
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return createSocket(address.getHostName(), port);
  }

  /** A socket whose connect goes to the local end of a forward to the requested address. */
  private class TunnelSocket extends Socket {
    private NetConnection forward;
    private SSLSocket secure;
    private boolean closing;

    @Override
    public void connect(SocketAddress endpoint) throws IOException {
      // A timeout of 0 means no timeout, as in Socket.connect.
      connect(endpoint, 0);
    }

    @Override
    public void connect(SocketAddress endpoint, int timeout) throws IOException {
      // Any SocketAddress other than InetSocketAddress fails here with ClassCastException.
      InetSocketAddress target = (InetSocketAddress) endpoint;
      try {
        // Each socket opens its own forward before connecting. getHostString avoids a reverse
        // lookup.
        forward = SshTunnelFactory.openTunnel(connectionInfo, target.getHostString(), target.getPort());
      } catch (SettingsException e) {
        throw new IOException("SSH tunnel: " + e.getMessage(), e);
      }
      // The timeout covers only the local hop, not the opening of the tunnel.
      super.connect(new InetSocketAddress("localhost", forward.getLocalPort()), timeout);
      SSLSocketFactory ssl = delegate;
      // The SSL socket is given the real host and port, so hostname checks use them rather than
      // localhost. With autoClose true, closing it closes this socket too.
      if (ssl != null) {
        // Created while secure is null, so the SSL layer reads the plain streams of this socket.
        SSLSocket layered = (SSLSocket) ssl.createSocket(this, target.getHostString(), target.getPort(), true);
        // Hostname verification is on unless the connection allows invalid host names.
        if (!connectionInfo.isSslInvalidHostNameAllowed()) {
          SSLParameters params = layered.getSSLParameters();
          params.setEndpointIdentificationAlgorithm("HTTPS");
          layered.setSSLParameters(params);
        }
        // The handshake runs now, so certificate and hostname errors are thrown from connect.
        layered.startHandshake();
        // Set only after a successful handshake; until then the streams stay plain.
        secure = layered;
      }
    }

    @Override
    public InputStream getInputStream() throws IOException {
      return secure != null ? secure.getInputStream() : super.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
      return secure != null ? secure.getOutputStream() : super.getOutputStream();
    }

    @Override
    public synchronized void close() throws IOException {
      if (closing) {
        // Reached again from the SSL layer, which closes the socket below it.
        super.close();
        return;
      }
      // Order: the SSL layer closes first, so its close message still travels through the tunnel,
      // then this socket, then the forward.
      closing = true;
      try {
        if (secure != null) {
          secure.close();
        }
      } finally {
        // In finally, so the socket and the forward are released even when the SSL close throws.
        super.close();
        if (forward != null) {
          try {
            forward.close();
          } catch (IOException e) {
            // A failed release is only logged, because the socket is already closed.
            Logger.debug(e, "Failed to release the SSH port forward");
          }
        }
      }
    }
  }
}
