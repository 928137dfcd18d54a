/*
 * Tree view of a finished job's output collection, built by JobTab.getTreeView. The constructor
 * adds the details button to the toolbar, and each shown result gets the job's duration as its
 * timeout. The context menu is built with save, close and reload turned off, and refreshing the
 * view also refreshes the host shell.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

class TreeResultsView extends ResultDocumentsView {
    final JobTab owner;
    
    TreeResultsView(final JobTab owner, final Composite composite, final ActionFactory actionFactory, final ExecutionContext executionContext) {
        super(composite, actionFactory, executionContext);
        this.owner = owner;
        // The owner is only known once the base view is built, so the details button is added
        // afterwards and moved in front of the view switcher.
        this.owner.detailsDecorator.accept(this.toolbarComposite);
        // The decorator has just added the button, so it is the newest child and the last element
        // of this array is the one moved.
        final Control[] controls = this.toolbarComposite.getChildren();
        controls[controls.length - 1].moveAbove(this.viewTypeCombo);
    }
    
    @Override
    public void onDocumentShown(final QueryResult queryResult, final boolean b) {
        // The duration passed on can be null when the job reported no time and one of its dates is
        // missing.
        if (queryResult != null) {
            queryResult.setTimeout(this.owner.getDuration());
        }
        super.onDocumentShown(queryResult, b);
    }
    
    /**
     * The empty override means the base class's createToolbar body does not run for this view.
     */
    @Override
    protected void createToolbar() {
    }
    
    @Override
    protected void buildMenuItems(final Menu menu, final DocumentPermissions documentPermissions) {
        // Six permissions are copied from the caller, while save, close and reload are forced off
        // whatever the caller allowed.
        final DocumentPermissions documentPermissions2 = new DocumentPermissions(true);
        documentPermissions2.setAllowTag(documentPermissions.getAllowTag());
        documentPermissions2.setAllowMove(documentPermissions.getAllowMove());
        documentPermissions2.setAllowSearch(documentPermissions.getAllowSearch());
        documentPermissions2.setAllowGroup(documentPermissions.getAllowGroup());
        documentPermissions2.setAllowHide(documentPermissions.getAllowHide());
        documentPermissions2.setAllowCopy(documentPermissions.getAllowCopy());
        documentPermissions2.setAllowSave(false);
        documentPermissions2.setAllowClose(false);
        documentPermissions2.setAllowReload(false);
        super.buildMenuItems(menu, documentPermissions2);
    }
    
    @Override
    public void refreshView() {
        super.refreshView();
        this.owner.host.refreshShell();
    }
}
