/*
 * Opens the connect dialog over the page's shell when the connect button is pressed. It keeps the
 * returned connection in the page's list so it can be closed later, and shows it as the tree's
 * only root.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectButtonListener extends SelectionAdapter {

	final ExportTargetPage page;

	ConnectButtonListener(ExportTargetPage page) {

		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {

		ServerConnection conn = (ServerConnection) page.connector.showDialog(page.getShell());

		// null when the connect dialog was cancelled
		if (conn != null) {

			page.connections.add(conn);

			page.showConnection(page.treeViewer, conn);
		}
	}
}
