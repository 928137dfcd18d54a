package unnamed;

import org.eclipse.swt.widgets.Composite;

class OwnerDialogPanel extends ResultDocumentsView {
    final SqlScriptEditor owner;

    OwnerDialogPanel(final SqlScriptEditor owner, final Composite parent, final ActionFactory actionFactory, final ExecutionContext executionContext) {
        super(parent, actionFactory, executionContext);

        this.owner = owner;
    }

    @Override
    public void refreshView() {
        // The base refresh runs first, then the owner's window updates its actions for this panel's
        // shell.
        super.refreshView();
        owner.appWindow.updateShell(getShell());
    }

    @Override
    public void onChange(final ExportSource lastBehaviour) {
        // Once an export has started, the operations panel is hidden again.
        owner.appWindow.hideOperations();
    }

}
