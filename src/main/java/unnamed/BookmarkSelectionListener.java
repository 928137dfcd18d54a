package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// called when selection changes on the bookmarks list...
class BookmarkSelectionListener extends SelectionAdapter {
    
    BookmarkSelectionListener(BookmarkDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * @see SelectionAdapter#widgetSelected(SelectionEvent)
     * @param e
     */
    @Override
    public void widgetSelected(SelectionEvent e) {

        // Every selection change goes through this call.
        dialog.selectionChanged();
    }
    
    final BookmarkDialog dialog;
}
