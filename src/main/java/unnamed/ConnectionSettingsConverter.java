/*
 * Writes and reads ConnectionSettings for XStream. marshal lets the base ConnectionConverter write
 * the shared fields and then adds database, serviceName and sqlFormat nodes. readField handles
 * those three node names once the base class declines a node. Reading fills a
 * ConnectionSettingsHolder from createState, which wraps a fresh ConnectionSettings.
 */
package unnamed;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class ConnectionSettingsConverter
        extends ConnectionConverter {
    protected ConnectionSettingsConverter() {
        super();
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        final ConnectionSettings settings = (ConnectionSettings) source;
        super.marshal(settings, writer, context);

        writer.startNode("database");
        writer.setValue(settings.database);
        writer.endNode();

        writer.startNode("serviceName");
        context.convertAnother(settings.serviceName);
        writer.endNode();

        writer.startNode("sqlFormat");
        context.convertAnother(settings.driver);
        writer.endNode();
    }

    @Override
    protected boolean readField(String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context, Object result) {
        // Base-class fields take precedence, so only node names the base class rejects reach the
        // switch below.
        if (super.readField(nodeName, reader, context, result)) {
            return true;
        }

        // The result must be the holder made by createState; any other object fails this cast.
        final ConnectionSettings settings = ((ConnectionSettingsHolder) result).getSettings();

        switch (nodeName) {
            case "database": {
                settings.database = reader.getValue();
                break;
            }
            case "serviceName": {
                settings.serviceName = reader.getValue();
                break;
            }
            case "sqlFormat": {
                settings.driver = DatabaseType.fromName(reader.getValue());
                break;
            }
            default:
                // Unknown node names return false, the same signal the base call gives for a node
                // it did not handle.
                return false;
        }

        return true;
    }

    protected ConnectionSettingsHolder newHolder() {
        return new ConnectionSettingsHolder();
    }

    public boolean canConvert(Class type) {
        // Compares with equals, so subclasses of ConnectionSettings are not matched.
        return type.equals(ConnectionSettings.class);
    }

    @Override
    protected BaseConnectionSettings createState() {
        return newHolder();
    }
}
