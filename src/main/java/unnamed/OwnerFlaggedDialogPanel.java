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
    public void onOpen() {
        super.onOpen();
        // The base open runs first, then the owner's window shows its operations for this panel's
        // shell.
        owner.appWindow.showOperations(getShell());
    }

    @Override
    public void onClose(final ExportSource lastBehaviour) {
        owner.appWindow.hideOperations();
    }
}
