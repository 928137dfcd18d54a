package unnamed;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Listener for the bookmark tool item. Clicking on the item has different effects:
 * <ul>
 * <li>clicking the drop-down arrow shows the history menu below the item.
 * <li>Otherwise, if the current query isn't already bookmarked,
 * show a dialog for naming the bookmark and then create it.
 * </ul>
 *
 */
class BookmarkSelectionListener2 extends SelectionAdapter
{
	final AbstractQueryPanel owner;

	BookmarkSelectionListener2( AbstractQueryPanel aowner )
	{
		owner = aowner;
	}

	@Override
	public void widgetSelected( SelectionEvent event )
	{
		// ARROW means the drop-down part was clicked; the history menu then opens at the item's
		// bottom-left corner.
		if( event.detail == SWT.ARROW )
		{
			// History
			Rectangle rect = owner.bookmarkItem.getBounds();
			Point pt = new Point( rect.x, rect.y + rect.height );
			// The menu needs display coordinates, but the bounds are relative to the toolbar.
			pt = owner.toolBar2.toDisplay( pt );
			owner.historyMenu.setLocation( pt.x, pt.y );
			owner.historyMenu.setVisible( true );
		}
		else
		{
			// A query that is already bookmarked is not bookmarked again; the click does nothing.
			if( owner.bookmark == null )
			{
				QueryRecord hw = owner.captureState();
				InputDialog dialog = new InputDialog( owner.getShell(), "Bookmark Query",
						"Enter a name for this bookmark:", "", null );
				if( dialog.open() == InputDialog.OK )
				{
					hw.name = dialog.getValue();
					// A null name becomes "", and surrounding whitespace is trimmed.
					hw.name = hw.name == null ? "" : hw.name.trim();
					// The bookmarks are reloaded before adding and saved straight after, so that
					// saved bookmarks are not overwritten by a stale list.
					QueryRecord.loadBookmarks();
					hw.addBookmark();
					QueryRecord.saveBookmarks();
					owner.updateBookmark( hw );
				}
			}
		}
	}
}
