package unnamed;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Keeps the edit and remove privilege buttons in step with the tree selection, except in view
 * modes, where they stay disabled.
 */
class PrivilegeSelectionListener implements ISelectionChangedListener {

	final RoleDialog dialog;

	PrivilegeSelectionListener(RoleDialog d) {
		this.dialog = d;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {

		if (PanelMode.VIEW_2_6 == this.dialog.mode || PanelMode.VIEW_2_4 == this.dialog.mode) {
			// Nothing changes, this is a view, so nothing can be changed
			return;
		}

		// Enable the edit or remove buttons, as applicable
		// "this instanceof SomeClass" returns false if "this" is null
		IStructuredSelection selection = (IStructuredSelection)dialog.privilegesViewer.getSelection();

		// Edit needs exactly one selected top-level Privilege, not a child node.
		boolean editEnabled = (1 == selection.size()) && (selection.getFirstElement() instanceof Privilege);
		boolean deleteEnabled = selection.size() > 0;

		// Remove is allowed only when every selected node is a Privilege; one child node disables
		// it.
		for(Object obj : selection.toList()) {
			deleteEnabled = deleteEnabled && (obj instanceof Privilege);
			if (! deleteEnabled)
				break;
		}

		dialog.editPrivilegeButton.setEnabled(editEnabled);
		dialog.removePrivilegeButton.setEnabled(deleteEnabled);
	}

}
