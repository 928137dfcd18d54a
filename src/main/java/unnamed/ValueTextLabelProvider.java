/*
 * Shows a Field2's value in its string form, and an empty string for a null value, a null element
 * or any other element type.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ValueTextLabelProvider extends ColumnLabelProvider {

	final FilterPanel dialog;


	ValueTextLabelProvider ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
    public String getText ( Object element ) {
		if ( element == null || ! ( element instanceof Field2 ) ) return "";
        Object value = ( (Field2) element ).getValue();
        if ( value != null ) {
        	return value.toString();
        } else {
        	return "";
        }
    }

}
