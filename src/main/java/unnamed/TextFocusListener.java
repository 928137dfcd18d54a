/*
 * Focus listener that forwards focus gained and lost on a text to the value format's activate and
 * deactivate hooks.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class TextFocusListener extends FocusAdapter {
    final ValueEditor editor;

    TextFocusListener(ValueEditor editor) {
        this.editor = editor;
    }

    @Override
    public void focusGained(FocusEvent e) {
        editor.activate();
    }

    @Override
    public void focusLost(FocusEvent e) {
        editor.deactivate();
    }
}
