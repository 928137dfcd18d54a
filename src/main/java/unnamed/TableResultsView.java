package unnamed;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Table view of the rows returned inline by the job, with the same details and duration hooks as
 * the tree view.
 */
class TableResultsView extends DocumentListView {
    final JobTab owner;
    
    TableResultsView(final JobTab owner, final Composite composite, final ActionFactory actionFactory, final ExecutionContext executionContext, final boolean b) {
        super(composite, actionFactory, executionContext, b);
        this.owner = owner;
        // The owner is only known once the base view is built, so the details button is added
        // afterwards and moved in front of the view switcher.
        this.owner.detailsDecorator.accept(this.toolbarComposite);
        final Control[] controls = this.toolbarComposite.getChildren();
        controls[controls.length - 1].moveAbove(this.viewTypeCombo);
    }
    
    /**
     * A null query result is passed on without a duration.
     */
    @Override
    public void onDocumentShown(final QueryResult queryResult, final boolean b) {
        if (queryResult != null) {
            queryResult.setTimeout(this.owner.getDuration());
        }
        super.onDocumentShown(queryResult, b);
    }
    
    /**
     * Keeps the host shell's actions in step after each refresh.
     */
    @Override
    public void refreshView() {
        super.refreshView();
        this.owner.host.refreshShell();
    }
}
