/*
 * Result documents view linked to the aggregation composite: each refresh is followed by a host
 * shell update, and each export-source change, whatever its value, hides the host operations.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;

class EditorPanelAlt extends ResultDocumentsView {
    final AggregationComposite comp;
    
    EditorPanelAlt(final AggregationComposite comp, final Composite parent, final ActionFactory actionFactory, final ExecutionContext context) {
        super(parent, actionFactory, context);
        this.comp = comp;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        this.comp.host.updateShell(this.getShell());
    }

    @Override
    public void onChange(final ExportSource exportSource) {
        this.comp.host.hideOperations();
    }
}
