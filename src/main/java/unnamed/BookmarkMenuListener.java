/*
 * Rebuilds the owner's bookmark history menu each time the menu is shown. The menu gets a Bookmark
 * Manager entry, then a separator and one entry for each bookmark when any exist.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Listener called when Bookmark menu was shown
 */
class BookmarkMenuListener extends MenuAdapter {
    final AbstractQueryPanel owner;

    BookmarkMenuListener(AbstractQueryPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Old items are disposed first, so entries do not pile up when the menu is shown again and
        // again.
        for (MenuItem menuItem : owner.historyMenu.getItems()) {
            menuItem.dispose();
        }
        MenuItem bookmarkManager = new MenuItem(owner.historyMenu, SWT.NONE);
        bookmarkManager.setText("&Bookmark Manager...");
        bookmarkManager.addSelectionListener(new OpenBookmarkManagerListener(this));

        // The separator appears only when at least one bookmark entry follows it.
        if (QueryRecord.getBookmarks().size() > 0) {
            new MenuItem(owner.historyMenu, SWT.SEPARATOR);
        }
        QueryRecord.getBookmarks().forEach(queryRecord -> {
            MenuItem item = new MenuItem(owner.historyMenu, SWT.NONE);
            item.setText(queryRecord.toString());
            item.addSelectionListener(new SelectBookmarkListener(this, queryRecord));
        });
    }
}
