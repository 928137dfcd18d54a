/*
 * Opens the bookmark manager dialog. When it closes with OK and a bookmark is selected, the
 * listener focuses the query box and applies that bookmark to the owner panel.
 */
package unnamed;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener to open bookmark manager dialog
 */
class OpenBookmarkManagerListener extends SelectionAdapter {
    final BookmarkMenuListener parent;

    OpenBookmarkManagerListener(BookmarkMenuListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Bookmarks are reloaded before the dialog is built, so the dialog starts from freshly
        // loaded data.
        QueryRecord.loadBookmarks();
        BookmarkDialog bookmarkDialog = new BookmarkDialog(parent.owner.getShell());
        if (bookmarkDialog.open() == Window.OK) {
            QueryRecord record = bookmarkDialog.getSelectedBookmark();
            if (record != null) {
                parent.owner.queryBox.setFocus();
                parent.owner.restoreState(record);
                parent.owner.updateBookmark(record);
            }
        }
    }
}
