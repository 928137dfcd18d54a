/*
 * Column label provider giving a bookmark row's name, or an empty string when the row is not a
 * QueryRecord.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class NameLabelProvider extends ColumnLabelProvider {

    NameLabelProvider(BookmarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public String getText(Object element) {

        if (!(element instanceof QueryRecord))
            return "";

        return ((QueryRecord)element).name;
    }

    final BookmarkDialog dialog;
}
