/*
 * Forwards a selection in a sort row's order combo to the callback as a change of that row; the
 * row itself is left untouched.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortOrderListener2 extends SelectionAdapter {

    final SortEditorCallback callback ;
    final SortCriterionEditor owner ;

    SortOrderListener2( SortCriterionEditor owner, SortEditorCallback callback ) {
        this.owner = owner ;
        this.callback = callback ;
    }


    @Override
    public void widgetSelected(SelectionEvent e) {
        callback.onChange(owner);
    }
}
