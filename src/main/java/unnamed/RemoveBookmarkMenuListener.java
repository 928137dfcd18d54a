/*
 * Context-menu action that removes every selected bookmark by calling the dialog's removeSelected,
 * the same path the Delete key takes, reaching the dialog through the menu listener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveBookmarkMenuListener extends SelectionAdapter {
    
    RemoveBookmarkMenuListener(BookmarkContextMenuListener menuListener) {
        this.menuListener = menuListener;
    }
    
    /**
     * @see SelectionAdapter#widgetSelected(SelectionEvent)
     * @param e
     */
    @Override
    public void widgetSelected(SelectionEvent e) {

        // remove...
        menuListener.dialog.removeSelected();
    }
    
    final BookmarkContextMenuListener menuListener;
}
