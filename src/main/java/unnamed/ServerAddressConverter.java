/*
 * XStream converter that writes a HostPort as VERSION, host and port child nodes and reads it
 * back. Reading consumes the first child as the version without checking its name or value. It
 * then accepts both host/port and serverHost/serverPort node names in any order, ignores
 * isPreferred and logs any other node at debug level. Fields missing from the document keep
 * HostPort's defaults.
 */
package unnamed;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.pmw.tinylog.Logger;

public class ServerAddressConverter implements Converter {
    protected ServerAddressConverter() {
    }


    @Override
    public void marshal( final Object source, final HierarchicalStreamWriter writer, final MarshallingContext context ) {
        final HostPort description = (HostPort) source;
        writer.startNode("VERSION");
        // The version must be the first child, because unmarshal consumes the first child as the
        // version.
        writer.setValue(HostPort.FORMAT_VERSION.toString());
        writer.endNode();

        writer.startNode("host");
        writer.setValue(description.getHost());
        writer.endNode();

        writer.startNode("port");
        // The port goes through the context as an int, so XStream's own integer conversion writes
        // the number.
        context.convertAnother(description.getPort());
        writer.endNode();
    }


    @Override
    public Object unmarshal( final HierarchicalStreamReader reader, final UnmarshallingContext context ) {
        final HostPort description = new HostPort();

        // read the version
        reader.moveDown();
        // The version value is read but not used, so every format version is parsed the same way.
        reader.getValue();
        reader.moveUp();
        // read host and port

        while (reader.hasMoreChildren()) {
            reader.moveDown();

            switch (reader.getNodeName()) {
            case "serverHost":
            case "host":
                description.setHost(reader.getValue());
                break;
            case "serverPort":
            case "port":
                try {
                    // A NumberFormatException is logged with the node's value and leaves the port
                    // as it was.
                    description.setPort((Integer) context.convertAnother(description, Integer.class));
                } catch (NumberFormatException e) {
                    Logger.error(e, "While importing {0} with port value {1}", this.getClass(), reader.getValue());
                }
                break;
            case "isPreferred":
                // unused but we handle to avoid logs
                break;
            default:
                Logger.debug("Read unsupported value: {0}:{1}", reader.getNodeName(), reader.getValue());
            }
            reader.moveUp();
        }

        return description;
    }


    @Override
    public boolean canConvert( final Class clazz ) {
        // Matches HostPort exactly and not its subclasses, so ServerHost values are handled by
        // ShardedServerAddressConverter.
        return clazz.equals(HostPort.class);
    }


}
