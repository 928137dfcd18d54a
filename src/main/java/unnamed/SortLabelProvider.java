/*
 * Column label provider giving a bookmark row's sort text, or an empty string when the row is not
 * a QueryRecord.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class SortLabelProvider extends ColumnLabelProvider {

    SortLabelProvider(BookmarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public String getText(Object element) {

        if (!(element instanceof QueryRecord))
            return "";

        return ((QueryRecord)element).sort;
    }

    final BookmarkDialog dialog;
}
