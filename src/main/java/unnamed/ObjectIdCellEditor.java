/*
 * Text cell editor that turns input into an ObjectId using ObjectIdValueHandler.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;

public class ObjectIdCellEditor extends ConvertingTextCellEditor
{

    public ObjectIdCellEditor(Composite parent) {
        super(parent);
    }

    @Override
    protected ValueEditor createConverter() {
        return new ObjectIdValueHandler();
    }
}
