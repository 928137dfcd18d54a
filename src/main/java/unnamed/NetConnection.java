package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * A local port forwarded through an SSH session to a remote host and port.
 */
public interface NetConnection extends Closeable {

  /** The local end that clients connect to. */
  InetSocketAddress getLocalAddress();

  /** The host and port the traffic is forwarded to. */
  InetSocketAddress getRemoteAddress();

  boolean isActive();

  @Override
  void close() throws IOException;

  default int getLocalPort() {
    // Throws NullPointerException if getLocalAddress returns null.
    return getLocalAddress().getPort();
  }
}
