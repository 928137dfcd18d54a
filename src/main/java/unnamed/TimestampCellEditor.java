/*
 * Text cell editor that turns input into a timestamp using TimestampEvaluator.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;

public class TimestampCellEditor extends ConvertingTextCellEditor
{

    public TimestampCellEditor(Composite parent) {
        super(parent);
    }

    @Override
    protected ValueEditor createConverter() {
        return new TimestampEvaluator();
    }
}
