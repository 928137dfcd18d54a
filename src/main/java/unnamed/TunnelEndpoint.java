/*
 * Address to connect to. Without a tunnel it is the connector's configured host and port; with one
 * it is localhost and the tunnel's local port. Closing it closes only the tunnel, if there is one.
 */
package unnamed;

import lombok.SneakyThrows;

class TunnelEndpoint implements Endpoint {
	final NetConnection tunnel;
	final AbstractConnector connector;

	TunnelEndpoint( AbstractConnector backend, NetConnection tunnel) {
		this.connector = backend;
		this.tunnel = tunnel;
	}

	@Override
	public String getHost() {
		return tunnel == null ? connector.getHost() : "localhost";
	}

	@Override
	public int getPort() { 
		return tunnel == null ? connector.getPort() : tunnel.getLocalPort();
	}

	@Override
	@SneakyThrows
	public void close() {
		if(tunnel != null) {
			tunnel.close();
		}
	}

}
