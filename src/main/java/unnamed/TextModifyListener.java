/*
 * Modify listener that calls the value format's onTextChanged hook on every change to the bound
 * text.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextModifyListener implements ModifyListener {
    final ValueEditor editor;

    TextModifyListener(ValueEditor editor) {
        this.editor = editor;
    }

    @Override
    public void modifyText(ModifyEvent ev) {
        editor.onTextChanged();
    }
}
