/*
 * Applies one bookmark, captured when its menu entry was built, to the owning query panel when
 * that entry is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener called when bookmark has been selected
 */
class SelectBookmarkListener extends SelectionAdapter {
    final QueryRecord bookmark;
    final BookmarkMenuListener parent;

    SelectBookmarkListener(BookmarkMenuListener parent, QueryRecord bookmark) {
        super();
        this.parent = parent;
        this.bookmark = bookmark;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Focus moves to the query box before the bookmark state is restored.
        parent.owner.queryBox.setFocus();
        parent.owner.restoreState(bookmark);
        parent.owner.updateBookmark(bookmark);
    }
}
