/*
 * A text cell editor whose values are converted by a BooleanValueConverter, which is also kept in
 * the editor field.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;

public class DocumentEditorPane extends ConvertingTextCellEditor {
    BooleanValueConverter editor;
    public DocumentEditorPane(Composite parent) {
        super(parent);


    }

    @Override
    protected ValueEditor createConverter() {
        editor = new BooleanValueConverter();
        return editor;
    }


}
