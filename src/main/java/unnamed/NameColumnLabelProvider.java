/*
 * Labels a column with the Field2 name, and with an empty string for null or any other element
 * type.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class NameColumnLabelProvider extends ColumnLabelProvider {

	final FilterPanel dialog;


	NameColumnLabelProvider ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
    public String getText ( Object element ) {
		if ( element == null || ! ( element instanceof Field2 ) ) return "";
        return ( (Field2) element ).getName();
    }

}
