/*
 * On focus loss, parses the editor's text and writes the value back, reformatting the text, unless
 * focus events are being ignored. A parse failure is shown in an information dialog with the
 * error's line and column.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class TextFocusLostListener extends FocusAdapter {

    final TextValueEditor editor;

    TextFocusLostListener(TextValueEditor editor) {
        this.editor = editor;
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Set while a modal dialog is open, so the focus leaving for the dialog does not parse and
        // report again.
        if (!editor.ignoreFocus) {
            try {
                // lets the checked parse exception be caught here
                if (false) {
                    throw (JsonParseException) null;
                }
                Object val = editor.getEditedValue();
                // Passing the parsed value to setValue replaces the typed text with its formatted
                // form; a null value leaves the text unchanged.
                editor.setValue(val);
            } catch (JsonParseException e1) {
                // The modal dialog takes focus, so focus events are ignored until it closes and
                // then enabled again.
                editor.setIgnoreFocus(true);
                Dialogs.openInformation(editor.getShell(), "Input Parse Error",
                        "Invalid input: " + e1.getMessage() + " at line " + e1.getLine() + ", col " + e1.getColumn());
                editor.setIgnoreFocus(false);
            }
        }
    }
}
