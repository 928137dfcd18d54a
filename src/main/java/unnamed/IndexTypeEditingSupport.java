/*
 * Lets a table cell pick a key's index type from a read-only combo. getValue turns the field's
 * stored value into a combo position. setValue turns the chosen position back into a type name,
 * hands it to the injected setter and redraws the row.
 */
package unnamed;

import java.util.function.BiConsumer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

public class IndexTypeEditingSupport extends EditingSupport {

    /**
     * The order matters. Positions 0 and 1 stand for the numbers 1 and -1 in getValue, and each
     * position picks the name that setValue sends.
     */
    private static final String[] indexTypes = { "ascending", "descending", "hashed", "text", "2dsphere", "2d", "geoHaystack" };
    private final TableViewer viewer;
    private final BiConsumer<Field2, String> valueSetter;

    public IndexTypeEditingSupport ( TableViewer viewer, BiConsumer<Field2, String> valueSetter ) {
        super ( viewer );
        this.viewer = viewer;
        this.valueSetter = valueSetter;
    }

    @Override
    protected CellEditor getCellEditor (Object element) {
        return new ComboBoxCellEditor ( viewer.getTable(), indexTypes, SWT.DROP_DOWN | SWT.READ_ONLY );
    }

    @Override
    protected boolean canEdit ( Object element ) {
        return true;
    }

    @Override
    protected Object getValue ( Object element ) {
        if ( element == null || ! ( element instanceof Field2 ) ) return 0;
        Object value = ( (Field2) element ).getValue();
        // For example, 1 gives 0, -1 gives 1 and "text" gives 3. Any value not matched falls back
        // to 0, the "ascending" entry.
        if ( value.equals( new Integer( 1 ) ) ) {
            return 0;
        } else if ( value.equals( new Integer( -1 ) ) ) {
            return 1;
        } else {
            for ( int i=2; i < indexTypes.length; i++ ) {
                if ( value.equals( indexTypes[i] ) ) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    protected void setValue ( Object element, Object value ) {
        if ( element == null || ! ( element instanceof Field2 ) ) return;
        // The combo editor reports its choice as an Integer position, so 1 sends "descending" to
        // the setter.
        Integer index = (Integer) value;
        valueSetter.accept( (Field2) element, indexTypes[index.intValue()] );
        viewer.update( element, null );
    }

}
