/*
 * Context-menu action that clears every stored bookmark through QueryRecord, then refreshes the
 * dialog's table viewer and its OK button state, reaching the dialog through the menu listener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearBookmarksMenuListener extends SelectionAdapter {
    
    ClearBookmarksMenuListener(BookmarkContextMenuListener listener) {
        this.menuListener = listener;
    }
    
    /**
     * @see SelectionAdapter#widgetSelected(SelectionEvent)
     * @param e
     */
    @Override
    public void widgetSelected(SelectionEvent e) {

        // clear
        QueryRecord.clearBookmarks();

        menuListener.dialog.tableViewer.refresh(true, true);
        menuListener.dialog.selectionChanged();
    }
    
    final BookmarkContextMenuListener menuListener;
}
