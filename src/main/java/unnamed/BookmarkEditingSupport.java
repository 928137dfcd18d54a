package unnamed;

import org.eclipse.jface.viewers.TableViewer;

/**
 * Cell editor for the bookmark name column; only QueryRecord rows can be edited.
 */
public class BookmarkEditingSupport extends TextEditingSupport {

    /**
     * Construct a new editing support.
     * 
     * @param viewer
     */
    public BookmarkEditingSupport(TableViewer viewer) {

        super(viewer);
    }

    /**
     * 
     * @see TextEditingSupport#canEdit(java.lang.Object)
     * @param element
     */
    @Override
    protected boolean canEdit(Object element) {

        if (!(element instanceof QueryRecord))
            return false;

        return true;
    }

    /**
     * @see TextEditingSupport#getValue(java.lang.Object)
     * @param element
     */
    @Override
    protected Object getValue(Object element) {

        if (!(element instanceof QueryRecord))
            return "";  // default

        return ((QueryRecord)element).name;
    }

    /**
     * @see TextEditingSupport#setValue(java.lang.Object, java.lang.Object)
     * @param element
     * @param value
     */
    @Override
    protected void setValue(Object element, Object value) {

        if (!(element instanceof QueryRecord))
            return;

        ((QueryRecord)element).name = String.valueOf(value);

        // Bookmarks are saved on every single edit, and the row is refreshed only after saving.
        QueryRecord.saveBookmarks();

        // update UI...
        getViewer().update(element, null);
    }
}
