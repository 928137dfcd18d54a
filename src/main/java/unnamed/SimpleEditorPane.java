/*
 * A text cell editor whose typed values are converted by a new DateValueConverter.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;

public class SimpleEditorPane extends ConvertingTextCellEditor {
    public SimpleEditorPane(Composite parent) {
        super(parent);
    }

    @Override
    protected ValueEditor createConverter() {
        return new DateValueConverter();
    }
}
