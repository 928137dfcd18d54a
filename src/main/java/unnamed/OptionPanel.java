/*
 * Document list view bound to the aggregation composite: the base refresh is followed by a host
 * shell update, and every export-source change hides the host operations. The boolean is passed on
 * to DocumentListView unchanged.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;

class OptionPanel extends DocumentListView {
    final AggregationComposite comp;
    
    OptionPanel(final AggregationComposite comp, final Composite parent, final ActionFactory actionFactory, final ExecutionContext context, final boolean b) {
        super(parent, actionFactory, context, b);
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
