/*
 * Converts SavedStateXStreamConverters to and from XStream nodes. marshal writes a version node,
 * then each setting as a named child, and blanks both secrets unless savePassword is set.
 * unmarshal reads the first child as the version, then applies each later child by name to a
 * default-built instance, logging any name it does not know.
 */
package unnamed;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.pmw.tinylog.Logger;

public class SshConfigConverter implements Converter {

	protected SshConfigConverter() {
	}

	@Override
	public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
		SavedStateXStreamConverters ssh = (SavedStateXStreamConverters) o;

		writer.startNode("VERSION");
		// The version must come first, because unmarshal reads the first child by position without
		// checking its name.
		context.convertAnother(19);
		writer.endNode();

		writer.startNode("enabled");
		writer.setValue("" + ssh.enabled);
		writer.endNode();

		writer.startNode("server");
		context.convertAnother(ssh.server);
		writer.endNode();

		writer.startNode("mode");
		writer.setValue(ssh.authMode.toString());
		writer.endNode();

		writer.startNode("username");
		writer.setValue(ssh.userName);
		writer.endNode();

		writer.startNode("userPwd");
		// With savePassword off, an empty no-argument Password is written in place of the stored
		// password.
		if (ssh.savePassword) {
			context.convertAnother(ssh.password);
		} else {
			context.convertAnother(new Password());
		}
		writer.endNode();

		writer.startNode("privateKeyPath");
		writer.setValue(ssh.privateKeyPath);
		writer.endNode();

		writer.startNode("privateKeyUsePassword");
		context.convertAnother(ssh.privateKeyUsePassword);
		writer.endNode();

		// Save the passphrase only when passwords are saved
		writer.startNode("privateKeyPassword");
		if (ssh.savePassword) {
			context.convertAnother(ssh.privateKeyPassword);
		} else {
			context.convertAnother(new Password());
		}
		writer.endNode();

	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {

		SavedStateXStreamConverters ssh = new SavedStateXStreamConverters();

		reader.moveDown();
		Integer VERSION = (Integer) context.convertAnother(ssh, Integer.class);
		reader.moveUp();

		// Later children may come in any order or be missing. Missing ones keep their constructor
		// defaults, and a repeated name overwrites the earlier value.
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String nodeName = reader.getNodeName();

			switch (nodeName) {
				case "enabled":
					// Boolean.valueOf gives false for any text other than "true", in any letter
					// case.
					ssh.setEnabled(Boolean.valueOf(reader.getValue()));
					break;
				case "server":
					ssh.setServer((HostPort) context.convertAnother(ssh, HostPort.class));
					break;
				case "mode":
					ssh.setAuthMode(AuthMode.parse(reader.getValue()));
					break;
				case "username":
					ssh.setUserName(reader.getValue());
					break;
				case "userPwd":
					ssh.setPasswordSecret((Password) context.convertAnother(ssh, Password.class));
					break;
				case "privateKeyPath":
					ssh.setPrivateKeyPath(reader.getValue());
					break;
				case "privateKeyUsePassword":
					ssh.setPrivateKeyUsePassword(Boolean.valueOf(reader.getValue()));
					break;
				case "privateKeyPassword":
					ssh.privateKeyPassword = ((Password) context.convertAnother(ssh, Password.class));
					break;
				default:
					Logger.warn( "Ignored value: {0}:{1}", reader.getNodeName(), reader.getValue());
					break;
			}
			reader.moveUp();

		}
		// A secret read back turns savePassword on, so a file that held a secret keeps it when
		// written again.
		ssh.savePassword |= ssh.hasSecret();
		return ssh;
	}

	@Override
	public boolean canConvert(Class type) {
		return type.equals(SavedStateXStreamConverters.class);
	}
}
