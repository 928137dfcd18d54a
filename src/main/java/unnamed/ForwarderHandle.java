/*
 * Counted handle on a shared TunnelForwarder. Creating one adds one to the forwarder's reference
 * count. Closing it takes one off that count and closes the forwarder once no handle holds it.
 * Address and toString calls go straight to the forwarder.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.pmw.tinylog.Logger;

public class ForwarderHandle implements NetConnection {

	final TunnelForwarder forwarder;
	
	private boolean held;

	public ForwarderHandle(TunnelForwarder forwarder) {
		this.forwarder = forwarder;
		held = true;
		this.forwarder.refCount++;
	}

	@Override
	public void close() {
		synchronized (forwarder) {
			// The held flag makes close run only once, so a second close, or the finalizer after
			// an explicit close, never decrements the count twice.
			if (held) {
				held = false;
				forwarder.refCount--;
				Logger.debug("{0} instances of {1} are still required", forwarder.refCount, forwarder);
				// Done with it
				if (forwarder.refCount <= 0) {
					try {
						forwarder.close();
					} catch (IOException ex) {
						// forget
						Logger.info(ex);
					}
				}
			}
		}
	}

	@Override
	public InetSocketAddress getLocalAddress() {
		return forwarder.getLocalAddress();
	}

	@Override
	public InetSocketAddress getRemoteAddress() {
		return forwarder.getRemoteAddress();
	}

	@Override
	public boolean isActive() {
		return held && forwarder.isActive();
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			close();
		} finally {
			super.finalize();
		}
	}

	@Override
	public String toString() {
		return forwarder.toString();
	}
}
