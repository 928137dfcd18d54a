/*
 * Cursor-backed result panel whose refresh also updates the host shell and whose export-source
 * change hides host operations and, except for SELECTED_DOCUMENTS, disposes the result folder's
 * selected tab.
 */
package unnamed;

import com.mongodb.Cursor;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;

class CursorTabPanelSecond extends CursorBasePanel {
    final AggregationComposite comp;
    
    CursorTabPanelSecond(final AggregationComposite comp, final Composite parent, final Cursor cursor, final ActionFactory actionFactory, final ExecutionContext context) {
        super(parent, cursor, actionFactory, context);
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
        if (exportSource != ExportSource.SELECTED_DOCUMENTS) {
            final CTabItem selection = this.comp.resultFolder.getSelection();
            // The folder may have no selected tab, or the tab may already be disposed; in both
            // cases the dispose is skipped.
            if (selection != null && !selection.isDisposed()) {
                selection.dispose();
            }
        }
    }
}
