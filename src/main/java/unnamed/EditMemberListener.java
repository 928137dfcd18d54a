/*
 * Edits a member when an entry in the members viewer is opened. The member dialog is filled from
 * the selected address, and an edited address is added through addMember. The original is then
 * removed, or the user is told the edit was ignored.
 */
package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;

/**
 * Opens the edit member dialog.
 * 
 * 
 */
class EditMemberListener implements IOpenListener {
	final ConnectionDialog dialog;

	EditMemberListener(ConnectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void open(OpenEvent event) {
		IStructuredSelection selection = (IStructuredSelection)dialog.membersViewer.getSelection();
		// Only a single selection can be edited; no selection or several selected entries do
		// nothing.
		if (selection.size() != 1) {
			return;
		}
		MemberDialog memberDialog = new MemberDialog(dialog.getShell());
		memberDialog.setTitle("Edit Member");
		HostPort orig = (HostPort)selection.getFirstElement();
		memberDialog.populateFrom(orig);
		int rc = memberDialog.open();
		HostPort newer = memberDialog.getHostAndPort();
		// Addresses are compared by their string form, so an edit that leaves the text unchanged
		// does nothing.
		if (0 == rc && !newer.toString().equals(orig.toString())) {
			boolean replace = ConnectionDialog.addMember(dialog, newer);
			// A true result from addMember turns the edit into a replace by dropping the original.
			// A false result keeps the original and shows a notice.
			if (replace) {
				dialog.members.remove(orig);
			} else {
				MessageDialog.openInformation(dialog.getShell(), "Edit Member", 
						String.format("The server '%s' is in your list already. The edit was ignored.", newer.toString()));
			}
			dialog.membersViewer.refresh();
		}
	}
}
