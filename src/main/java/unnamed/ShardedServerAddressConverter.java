/*
 * Converter for ServerHost: writing is inherited unchanged, and reading parses a plain HostPort
 * first and then rewraps its host and port as a ServerHost.
 */
package unnamed;

import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

public class ShardedServerAddressConverter extends ServerAddressConverter {


    protected ShardedServerAddressConverter() {
    }


    @Override
    public Object unmarshal( final HierarchicalStreamReader reader, final UnmarshallingContext context ) {
        final HostPort addr = (HostPort) super.unmarshal(reader, context);

        return ServerHost.fromAddress(addr);
    }


    @Override
    public boolean canConvert( final Class clazz ) {
        return clazz.equals(ServerHost.class);
    }


}
