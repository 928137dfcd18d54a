/*
 * Document list view tied to the aggregation composite: after the base refresh the host updates
 * the shell, and each export-source change hides host operations. The final boolean is handed to
 * DocumentListView unchanged.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;

class OptionPanelSecond extends DocumentListView {
    final AggregationComposite comp;
    
    OptionPanelSecond(final AggregationComposite comp, final Composite parent, final ActionFactory actionFactory, final ExecutionContext context, final boolean b) {
        super(parent, actionFactory, context, b);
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
