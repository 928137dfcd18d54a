/*
 * Menu listener that rebuilds the bookmark table's context menu from the current table selection
 * each time the menu opens; each action item gets a listener holding this object and reaches the
 * dialog through its dialog field.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

// called to build the context menu...
class BookmarkContextMenuListener extends MenuAdapter {
    
    BookmarkContextMenuListener(BookmarkDialog dialog, Menu menu) {
        
        this.dialog = dialog;
        this.menu = menu;
    }
    
    /**
     * @see MenuAdapter#menuShown(MenuEvent)
     * @param e
     */
    @Override
    public void menuShown(MenuEvent e) {

        // remove any existing menu items...
        for (MenuItem item : menu.getItems()) {

            // Items from the previous showing are disposed first, otherwise each opening would
            // append another copy of every item.
            item.dispose();
        }

        TableItem[] selection = dialog.bookmarkTable.getSelection();

        // With no selection the menu stays empty, so none of the actions can run against nothing.
        if (selection == null || selection.length == 0) {

            // nothing selected, can't do anything...
            return;
        }

        ActionMenuItem refreshBookmarkItem = new ActionMenuItem(menu, SWT.NONE);
        refreshBookmarkItem.setText("&Use Bookmark");
        refreshBookmarkItem.setAccelerator(SWT.CR);
        // Using a bookmark needs exactly one row; with two or more rows selected the item is shown
        // but disabled.
        refreshBookmarkItem.setEnabled(selection.length == 1);
        refreshBookmarkItem.addSelectionListener(new UseBookmarkMenuListener(this));

        // Made the default item, matching the Enter accelerator shown on it.
        menu.setDefaultItem(refreshBookmarkItem);

        ActionMenuItem deleteBookmarkItem = new ActionMenuItem(menu, SWT.NONE);
        deleteBookmarkItem.setText("&Remove");
        deleteBookmarkItem.setAccelerator(SWT.DEL);
        deleteBookmarkItem.addSelectionListener(new RemoveBookmarkMenuListener(this));

        new MenuItem(menu, SWT.SEPARATOR);

        ActionMenuItem clearBookmarksItem = new ActionMenuItem(menu, SWT.NONE);
        clearBookmarksItem.setText("Clear &Bookmarks");
        clearBookmarksItem.addSelectionListener(new ClearBookmarksMenuListener(this));
    }
    
    final Menu menu;
    final BookmarkDialog dialog;
}
