package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * Table view of the rows returned inline by the job, with the same details and duration hooks as
 * the tree view.
 */
class TableResultsView extends DocumentListView {
    final JobTab owner;
    
    TableResultsView(final JobTab owner, final Composite composite, final ActionFactory actionFactory, final ExecutionContext executionContext, final boolean b) {
        this.owner = owner;
        super(composite, actionFactory, executionContext, b);
    }
    
    @Override
    protected void createViewSwitcher() {
        this.owner.detailsDecorator.accept(this.toolbarComposite);
        super.createViewSwitcher();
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
