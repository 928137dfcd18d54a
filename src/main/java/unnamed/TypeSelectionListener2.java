/*
 * On a type change it saves the editor's value, rebuilds the editor, and seeds the new editor with
 * that value converted to the new type.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TypeSelectionListener2 extends SelectionAdapter {

    final AbstractFieldDialog dialog;

    TypeSelectionListener2(AbstractFieldDialog adialog) {
        dialog = adialog;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        // Must run before rebuildValueEditor disposes the editor that holds the value.
        dialog.currentValue = dialog.currentEditorValue();
        dialog.rebuildValueEditor();
        if (dialog.valueEditor != null) {
            // currentType is updated only after this call, so getDefaultValue converts from the
            // old type to the new one. Switching from STRING to NUMBER_INT, for example, asks the
            // formatter to convert the string to NUMBER_INT.
            dialog.onDialogCreated();
            dialog.valueEditor.setFocus();
        }

        if (dialog.typeCombo.getSelectionIndex() != -1) {
            dialog.currentType = dialog.types[dialog.typeCombo.getSelectionIndex()];
        }
    }
}
