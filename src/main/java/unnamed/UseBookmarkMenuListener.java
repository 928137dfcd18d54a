/*
 * Context-menu action that confirms the bookmark dialog through okPressed, the same path as Enter;
 * the menu enables it only when exactly one row is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UseBookmarkMenuListener extends SelectionAdapter {
    
    UseBookmarkMenuListener(BookmarkContextMenuListener menuListener) {
        this.menuListener = menuListener;
    }
    
    /**
     * @see SelectionAdapter#widgetSelected(SelectionEvent)
     * @param e
     */
    @Override
    public void widgetSelected(SelectionEvent e) {

        // use the selected bookmark...
        menuListener.dialog.okPressed();
    }
    
    final BookmarkContextMenuListener menuListener;
}
