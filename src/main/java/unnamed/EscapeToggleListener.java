package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Sets escapeControlChars to the button's selection and refreshes the preview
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
        // A checked box sets escapeControlChars. Only the JSON preview is rebuilt, not the field
        // grid.
        parent.settings.escapeControlChars = button.getSelection();
        parent.updatePreview(parent.previewRowCount);
    }
}
