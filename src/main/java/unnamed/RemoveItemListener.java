/*
 * Handles a click on a sort row's delete button by disposing that row's editor and reporting the
 * row to the callback.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveItemListener extends SelectionAdapter {

    final SortEditorCallback callback ;
    final SortCriterionEditor owner ;

    RemoveItemListener( SortCriterionEditor owner, SortEditorCallback callback ) {
        this.owner = owner ;
        this.callback = callback ;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The editor is disposed before onRemove runs, so the callback receives a row whose
        // widgets are already gone.
        owner.dispose();
        callback.onRemove( owner );
    }
}
