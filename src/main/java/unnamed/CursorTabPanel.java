/*
 * Cursor result panel tied to the aggregation composite: after the base refresh it asks the host
 * to update the shell, and on an export-source change it hides host operations and may dispose the
 * selected result tab.
 */
package unnamed;

import com.mongodb.Cursor;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;

class CursorTabPanel extends CursorBasePanel {
    final AggregationComposite comp;
    
    CursorTabPanel(final AggregationComposite comp, final Composite parent, final Cursor cursor, final ActionFactory actionFactory, final ExecutionContext context) {
        super(parent, cursor, actionFactory, context);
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
        if (index != ExportSource.SELECTED_DOCUMENTS) {
            final CTabItem item = this.comp.resultFolder.getSelection();
            // Skips the dispose when the folder has no selected tab or the tab is already
            // disposed.
            if (item != null && !item.isDisposed()) {
                item.dispose();
            }
        }
    }
}
