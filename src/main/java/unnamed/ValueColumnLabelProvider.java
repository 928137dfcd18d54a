/*
 * Labels a key's value column, turning the numeric directions into words.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ValueColumnLabelProvider extends ColumnLabelProvider {

	final FilterPanel dialog;


	ValueColumnLabelProvider ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
    public String getText ( Object element ) {
		if ( element == null || ! ( element instanceof Field2 ) ) return "";
        Object value = ( (Field2) element ).getValue();
        // 1 shows as "ascending" and -1 as "descending". Other Integers such as 2 show as "2", and
        // strings such as "text" show as themselves.
        if ( value instanceof Integer ) {
        	if ( ( (Integer) value ).intValue() == 1 ) {
        		return "ascending";
        	} else if ( ( (Integer) value ).intValue() == -1 ) {
        		return "descending";
        	}
        }
        // A null value is shown as empty.
        return value == null ? "" : value.toString();
    }

}
