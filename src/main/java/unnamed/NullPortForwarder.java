/*
 * Inactive NetConnection: isActive is always false, close does nothing, and asking for either
 * address throws IllegalStateException carrying its own name.
 */
package unnamed;

import java.net.InetSocketAddress;

// Placeholder forwarder that is never active
final class NullPortForwarder implements NetConnection {

			@Override
			public boolean isActive() {
				return false;
			}

			@Override
			public InetSocketAddress getLocalAddress() {
				throw new IllegalStateException(this.toString());
			}

			@Override
			public InetSocketAddress getRemoteAddress() {
				throw new IllegalStateException(this.toString());
			}

			@Override
			public void close() {
			}

			@Override
			public String toString() {
				return "NULL_PORT_FORWARDER";
			}
		}
