/*
 * Handles the add-member button of the connection dialog. It opens a member dialog filled either
 * from the first selected member or from the dialog's host and port fields. On OK it adds the
 * returned address to the member list, refreshes the viewer and selects the new entry.
 */
package unnamed;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the add member dialog.
 * 
 * 
 */
class AddMemberListener extends SelectionAdapter {
	final ConnectionDialog dialog;

	AddMemberListener(ConnectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		MemberDialog memberDialog = new MemberDialog(dialog.getShell());
		memberDialog.setTitle("Add New Member");
		IStructuredSelection selection = (IStructuredSelection)dialog.membersViewer.getSelection();
		if (selection.size() > 0) {
			memberDialog.populateFrom((HostPort)selection.getFirstElement());
		} else {
			HostPort defaultAddr = new HostPort();
			defaultAddr.setHost(dialog.hostField.getText());
			try {
				// trim accepts surrounding spaces such as " 42 ". A blank or non-numeric port
				// field leaves the port at whatever HostPort starts with.
				int port = Integer.parseInt(dialog.portField.getText().trim());
				defaultAddr.setPort(port);
			} catch (NumberFormatException nfe) {
				// Ignore and use default port value
			}
			memberDialog.populateFrom(defaultAddr);
		}
		int rc = memberDialog.open();
		// Zero is the JFace OK return code. A null address from the dialog adds nothing.
		if (0 == rc) {
			HostPort addr = memberDialog.getHostAndPort();
			if (null != addr) {
				ConnectionDialog.addMember(dialog, addr);
				dialog.membersViewer.refresh();
				dialog.membersViewer.setSelection(new StructuredSelection(addr));
			}
		}
	}
}
