/*
 * Makes a Field2 cell editable as text that holds an integer. getValue shows the value's string
 * form, or an empty string for null. setValue stores only input that parses as an int and then
 * refreshes the row.
 */
package unnamed;

import org.eclipse.jface.viewers.TableViewer;

public class TextValueEditingSupport extends TextEditingSupport {

    public TextValueEditingSupport ( final TableViewer viewer ) {
        super ( viewer );
    }

    @Override
    protected boolean canEdit ( Object element ) {
    	// Rows that are not Field2 cannot be edited.
    	if ( ! ( element instanceof Field2 ) ) return false;
    	return true;
    }

    @Override
    protected Object getValue ( Object element ) {
    	if ( ! ( element instanceof Field2 ) ) return "";
        Object value = ( (Field2) element ).getValue();
		if ( value == null ) {
    		return "";
    	} else {
			return value.toString();
    	}
    }

    @Override
    protected void setValue ( Object element, Object value ) {
    	if ( ! ( element instanceof Field2 ) ) return;
    	if ( ! ( value instanceof String ) ) return;
		int index;
		try {
			index = Integer.parseInt( (String) value );
		} catch ( NumberFormatException n ) {
			// Non-numeric input such as "abc" leaves the field unchanged, while "5" stores 5.
			return;
		}
		( (Field2) element ).setValue( index );
		this.getViewer().update( element, null );
    }

}
