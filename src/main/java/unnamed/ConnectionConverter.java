/*
 * XStream converter base that writes a ConfigProvider as a version node followed by named child
 * nodes. It reads such nodes back into a settings object that subclasses supply through
 * createState. On reading, the first child is taken as the file version, each later child is
 * routed by name through readField, and buildConnection yields the final connection. readField
 * writes into whatever buildConnection returns on each call, so fields only add up when that
 * method returns the same instance every time.
 */
package unnamed;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.pmw.tinylog.Logger;

public abstract class ConnectionConverter implements Converter {

    protected ConnectionConverter() {
    }

    @Override
    public void marshal(final Object source, final HierarchicalStreamWriter writer, final MarshallingContext context) {
        ConfigProvider item = (ConfigProvider) source;
        writer.startNode("VERSION");
        // Format version written into every file; parseFileVersion reads it back as the integer
        // 19.
        writer.setValue(Integer.toString(19));
        writer.endNode();
        writer.startNode("CI1");
        context.convertAnother(item.getId());
        writer.endNode();
        writer.startNode("CI2");
        writer.setValue(item.getName());
        writer.endNode();
        writer.startNode("CI7");
        writer.setValue(item.getUserName());
        writer.endNode();
        // When SSH is disabled, a new default Password is written in place of the stored secret.
        if (item.isSshEnabled()) {
            writer.startNode("CI8_v2");
            context.convertAnother(item.secret);
            writer.endNode();
        } else {
            writer.startNode("CI8_v2");
            context.convertAnother(new Password());
            writer.endNode();
        }
        writer.startNode("sshTunnel");
        context.convertAnother(item.sshTunnel);
        writer.endNode();
        writer.startNode("CIcolorID");
        context.convertAnother(item.getColorId());
        writer.endNode();
        writer.startNode("CIserverAddresses");
        // Written as a fresh ArrayList copy rather than as the unmodifiable stored list.
        context.convertAnother(new ArrayList<>(item.getServerAddresses()));
        writer.endNode();
    }

    @Override
    public final Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context) {
        BaseConnectionSettings state = createState();

        // The first child is read as the version whatever its node name is, so it must come first.
        reader.moveDown();
        String fileVersion = reader.getValue();
        reader.moveUp();

        parseFileVersion(fileVersion, state);

        while (reader.hasMoreChildren()) {
            reader.moveDown();
            boolean wasRead = readField(reader.getNodeName(), reader, context, state);
            // Unknown nodes are logged and skipped instead of failing the whole read.
            if (!wasRead) {
                Logger.warn("Ignored value: {0}:{1}", reader.getNodeName(), reader.getValue());
            }
            reader.moveUp();
        }

        ConfigProvider connection = state.buildConnection();
        // enable the flag whenever a secret was read
        connection.setSshEnabled(
                connection.isSshEnabled()
                        || connection.hasSecret());
        // A second pass also enables the flag when the tunnel reports a stored secret. By then the
        // first call has already set the tunnel's store-secrets flag to the updated value.
        connection.setSshEnabled(
                connection.isSshEnabled()
                        || (connection.getSshTunnel().hasStoredSecret()));
        return connection;
    }

    /**
     * Parses the file version and stores it in the state.
     *
     * @param fileVersion version text read from the file
     * @param state       modified state
     */
    protected void parseFileVersion(String fileVersion, Object state) {
        // Versions "1.0.0" and "1.0.1" both map to 0, and numeric text such as "19" gives 19.
        // Anything else is logged and also leaves 0, while a null version throws
        // NullPointerException.
        int version = 0;
        if (fileVersion.equals(VERSION_1_0_0)
                || fileVersion.equals(VERSION_1_0_1)
                ) {
            version = 0;
        } else {
            try {
                version = Integer.parseInt(fileVersion);
            } catch (NumberFormatException ex) {
                Logger.error(ex, "Failed to convert the file version to an Integer");
            }
        }
        ((BaseConnectionSettings) state).fileVersion = version;
    }

    protected abstract BaseConnectionSettings createState();

    protected boolean readField(String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context, Object state) {
        // State must be a BaseConnectionSettings. The method returns false only for node names it
        // does not recognize.
        ConfigProvider result = ((BaseConnectionSettings) state).buildConnection();
        switch (nodeName) {
            case "CI1":
                result.setId((UUID) context.convertAnother(result, UUID.class));
                break;
            case "CI2":
                result.setName(reader.getValue());
                break;
            case "CI7":
                result.setUserName(reader.getValue());
                break;
            // CI8 holds the secret as raw bytes and CI8_v2 holds it as a serialized Password;
            // marshal writes only CI8_v2.
            case "CI8":
                result.secret = new Password((byte[]) context.convertAnother(result, byte[].class));
                break;
            case "CI8_v2":
                result.secret = (Password) context.convertAnother(result, Password.class);
                break;
            case "CIuseSSH":
                result.setUseSsh((Boolean) context.convertAnother(result, Boolean.class));
                break;
            case "CIsshAddress":
                result.setSshAddress(reader.getValue());
                break;
            // A port that is not an integer falls back to 22.
            case "CIsshPort":
                try {
                    result.setSshPort(Integer.parseInt(reader.getValue()));
                } catch (NumberFormatException nfe) {
                    result.setSshPort(22);
                }
                break;
            case "CIsshAuthMode":
                result.setSshAuthMode(AuthMode.parse(reader.getValue()));
                break;
            case "CIsshUserName":
                result.setSshUserName(reader.getValue());
                break;
            case "CIsshPassword":
                result.sshTunnel.setPasswordBytes((byte[]) context.convertAnother(result, byte[].class));
                break;
            case "CIsshPrivateKeyPath":
                result.setSshPrivateKeyPath(reader.getValue());
                break;
            case "CIsshPrivateKeyPassword":
                result.sshTunnel.setPrivateKeyPasswordBytes((byte[]) context.convertAnother(result, byte[].class));
                break;
            case "CIuseSshPrivateKeyPassword":
                result.setUseSshPrivateKey((Boolean) context.convertAnother(result, Boolean.class));
                break;
            case "CIcolorID":
                result.setColorId((UUID) context.convertAnother(result, UUID.class));
                break;
            case "CIserverAddresses":
                // Unchecked cast: the elements are taken to be HostPort values, and
                // setServerAddresses drops any nulls.
                result.setServerAddresses((List<HostPort>) context.convertAnother(result, List.class));
                break;
            // Replaces the whole tunnel object, so any CIssh* values read before this node are
            // discarded. marshal writes only this node and no CIssh* nodes.
            case "sshTunnel":
                result.setSshTunnel((SavedStateXStreamConverters) context.convertAnother(result, SavedStateXStreamConverters.class));
                break;
            default:
                return false;
        }
        return true;
    }

    private static final String VERSION_1_0_0 = "1.0.0";
    private static final String VERSION_1_0_1 = "1.0.1";

}
