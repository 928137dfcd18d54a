/*
 * Builds the member list label for each address entry. The label is the formatted address, with "
 * (mongos)" added for router hosts or " - " and the description summary added for replica members.
 */
package unnamed;

import org.eclipse.jface.viewers.LabelProvider;
import org.pmw.tinylog.Logger;

/**
 * Provide label information for server descriptions.
 * 
 *
 */
class ServerLabelProvider extends LabelProvider {
	final ConnectionDialog dialog;
	ServerLabelProvider(ConnectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public String getText(Object element) {
		// null and any object that is not a HostPort both show "<invalid entry>"; only the
		// non-null case is logged.
		if (null != element && element instanceof HostPort) {
			HostPort descr = (HostPort)element;
			StringBuilder sb = new StringBuilder(descr.formatAddress());
			if (descr instanceof ServerHost) {
				sb.append(" (mongos)");
			} else if (descr instanceof ReplicaMember){
				String t = ((ReplicaMember)descr).getDescription().summary;
				// An empty summary adds nothing, so no dangling " - " appears.
				if (!t.isEmpty()) {
					sb.append(" - ").append(t);
				}
			}
			return sb.toString().trim();
			
		} else if (null != element) {
			Logger.error("Expected DBServerDescription but received {0}", element.getClass());
		}
		return "<invalid entry>";
	}

}
