/*
 * Forwards every edit of a sort row's field-name text, including setText calls made by code, to
 * the callback as a change of that row.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SortTextListener implements ModifyListener {

    final SortEditorCallback callback ;
    final SortCriterionEditor owner ;

    SortTextListener( SortCriterionEditor owner, SortEditorCallback callback ) {
        this.owner = owner ;
        this.callback = callback ;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        callback.onChange(owner);
    }
}
