package unnamed;

import com.thoughtworks.xstream.XStream;

/**
 * Only toString differs from HostPort; equals and hashCode ignore the subclass, so a ServerHost
 * equals a HostPort with the same host and port.
 */
public class ServerHost extends HostPort {

    public ServerHost(final String host, final int port) {
        super(host, port);
    }


    @Override
    public String toString() {
        return super.toString() + " (mongos)";
    }

    /**
     * Creates a new ServerHost based on the given HostPort
     *
     * @param address The HostPort from which the sharded part should be created
     * @return The newly created ServerHost
     */
    public static ServerHost fromAddress(final HostPort address) {
        return new ServerHost(address.getHost(), address.getPort());
    }

    /**
     * Registers the sharded converter under its own alias, so sharded servers keep their type in
     * serialized form.
     */
    public static void registerShardedConverters(XStream serializer) {
        serializer.registerConverter(new ShardedServerAddressConverter());
        serializer.alias("shardedServerDescription", ServerHost.class);
    }

}
