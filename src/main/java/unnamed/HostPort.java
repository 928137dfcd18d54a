package unnamed;

import com.google.common.base.Strings;
import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

import org.pmw.tinylog.Logger;

/**
 * Describes the address of a server as host and port.
 *
 *
 */
public class HostPort implements Serializable, Comparable {
    /**
     * Latest version to use when serializing / deserializing this class configuration.
     */
    protected static Integer FORMAT_VERSION = 1;
    /**
     * Defaults used by the no-argument constructor and by parse when the input has no port part.
     */
    private String host = "localhost";
    protected int port = 27017;


    public HostPort() {
    }

    /**
     * Creates a copy of the given instance
     */
    public static HostPort copy(final HostPort rs) {
        // Copies only host and port, so the copy is always a plain HostPort even when the source
        // is a ServerHost.
        return new HostPort( rs.host, rs.port );
    }

    /**
     * Constructs a new server description
     *
     * @param host Host name for this server
     * @param port The port on the server to connect to
     */
    public HostPort(final String host, final int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    /**
     * Set the port
     *
     * @param port
     */
    public void setPort(final int port) {
        this.port = port;
    }

    /**
     * Parse a String to a HostPort
     *
     * @param data Must contain a hostname, optionally a port number, separated by a colon
     * @return a new {@link HostPort} instance, or null if nothing could be parsed
     */
    public static HostPort parse(final String data) {
        // String.split drops trailing empty strings, so "db:" yields one component and the default
        // port is kept; an empty input still yields one empty component.
        final String[] components = data.split(":");

        // Never true for a non-null input, because split always returns at least one element, so
        // null is not actually returned on bad input.
        if (components.length < 1) {
            Logger.warn("Could not parse {0}", data);
            return null;
        }

        final HostPort server = new HostPort();
        server.setHost(components[0]);

        // Input with more than one colon, such as "a:1:2", takes only the host and keeps the
        // default port of 27017.
        if (components.length == 2) {
            try {
                final int port = Integer.parseInt(components[1]);

                server.setPort(port);
            } catch (NumberFormatException e) {
                Logger.error("Failed to parse the port: {0}", components[1]);
            }
        }
        return server;
    }

    /**
     * Parse a String hostname or hostname:port to host component
     *
     * @param data hostname or hostname:port
     * @return host portion of data or empty String on error
     */
    public static String parseHost(String data) {
        final HostPort server = parse(data);

        if (null == server) {
            return "";
        }

        return server.getHost();
    }

    /**
     * Parse a String hostname or hostname:port to port component
     *
     * @param data hostname or hostname:port
     * @return port portion of data or -1 on error
     */
    public static int parsePort(String data) {
        // Input without a port part returns 27017 here, not -1.
        final HostPort server = parse(data);

        if (null == server) {
            return -1;
        }

        return server.getPort();
    }

    /**
     *
     * @return The plain String to be used in a connection string (either host, or host:port)
     */
    public String formatAddress() {
        // A zero or negative port prints only the host, so "db" with port 0 formats as "db" and
        // with port 27017 as "db:27017".
        if (0 < this.port) {
            return this.host + ":" + this.port;
        }

        return this.host;
    }

    @Override
    public String toString() {
        return formatAddress();
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof HostPort)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        final HostPort other = (HostPort) obj;

        // Throws NullPointerException when this host was set to null, although hashCode tolerates
        // a null host.
        return getHost().equals(other.host) && (getPort() == other.getPort());
    }

    @Override
    public int hashCode() {
        // Equal objects share host and port, so this sum keeps hashCode consistent with equals.
        return Strings.nullToEmpty(this.host).hashCode() + this.port;
    }

    @Override
    public int compareTo(Object o) {
        // Any other type compares as equal, which differs from equals returning false.
        if (!(o instanceof HostPort)) {
            return 0;
        }

        final HostPort server = (HostPort) o;
        final int hostCompare = this.host.compareTo(server.host);

        if (hostCompare == 0) {
            // Subtraction works here because ports are small enough not to overflow an int.
            return this.port - server.port;
        }

        return hostCompare;
    }

    public static void registerConverters(XStream serializer) {
        serializer.registerConverter(new ServerAddressConverter());

        serializer.alias("serverDescription", HostPort.class);
    }

}
