/*
 * Column label provider giving a bookmark row's query text, or an empty string when the row is not
 * a QueryRecord.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class QueryLabelProvider extends ColumnLabelProvider {

    QueryLabelProvider(BookmarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public String getText(Object element) {

        if (!(element instanceof QueryRecord))
            return "";

        return ((QueryRecord)element).query;
    }

    final BookmarkDialog dialog;
}
