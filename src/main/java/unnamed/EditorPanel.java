/*
 * Result documents view that asks the host to update the shell after each base refresh, and on any
 * export-source change only hides the host's operations without touching result tabs.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;

class EditorPanel extends ResultDocumentsView {
    final AggregationComposite comp;
    
    EditorPanel(final AggregationComposite comp, final Composite parent, final ActionFactory actionFactory, final ExecutionContext context) {
        super(parent, actionFactory, context);
        this.comp = comp;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        this.comp.host.updateShell(this.getShell());
    }

    @Override
    public void onChange(final ExportSource index) {
        this.comp.host.hideOperations();
    }
}
