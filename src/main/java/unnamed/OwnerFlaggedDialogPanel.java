package unnamed;

import org.eclipse.swt.widgets.Composite;

class OwnerFlaggedDialogPanel extends DocumentListView {
    final SqlScriptEditor owner;

    OwnerFlaggedDialogPanel(final SqlScriptEditor owner, final Composite parent, final ActionFactory actionFactory, final ExecutionContext executionContext, final boolean b) {
        // The flag goes straight to the list view base.
        super(parent, actionFactory, executionContext, b);

        this.owner = owner;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // The base refresh runs first, then the owner's window updates its actions for this panel's
        // shell.
        owner.appWindow.updateShell(getShell());
    }

    @Override
    public void onChange(final ExportSource lastBehaviour) {
        owner.appWindow.hideOperations();
    }
}
