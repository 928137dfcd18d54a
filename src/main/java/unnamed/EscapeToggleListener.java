package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Sets escapeControlChars to the inverse of the button's selection and refreshes the preview
 */
class EscapeToggleListener extends SelectionAdapter {
    final Button button;

    final DataGridPanel parent;

    EscapeToggleListener(DataGridPanel owner, Button button) {
        this.parent = owner;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // A checked box clears escapeControlChars. Only the JSON preview is rebuilt, not the field
        // grid.
        boolean skipEscape = button.getSelection();
        parent.settings.escapeControlChars = !skipEscape;
        parent.updatePreview(parent.previewRowCount);
    }
}
