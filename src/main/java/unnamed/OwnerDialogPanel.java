package unnamed;

import org.eclipse.swt.widgets.Composite;

class OwnerDialogPanel extends ResultDocumentsView {
    final SqlScriptEditor owner;

    OwnerDialogPanel(final SqlScriptEditor owner, final Composite parent, final ActionFactory actionFactory, final ExecutionContext executionContext) {
        super(parent, actionFactory, executionContext);

        this.owner = owner;
    }

    @Override
    public void onOpen() {
        // The base open runs first, then the owner's window shows its operations for this panel's
        // shell.
        super.onOpen();
        owner.appWindow.showOperations(getShell());
    }

    @Override
    public void onClose(final ExportSource lastBehaviour) {
        // Closing hides the operations that onOpen showed.
        owner.appWindow.hideOperations();
    }

}
