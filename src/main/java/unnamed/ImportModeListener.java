/*
 * A radio listener that, on selection, stores its fixed EmptyValuePolicy in the page's shared
 * settings and regenerates only the JSON preview, not the field grid.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ImportModeListener extends SelectionAdapter {
    private final EmptyValuePolicy mode;
    final DataGridPanel parent;

    ImportModeListener(DataGridPanel parent, EmptyValuePolicy mode) {
        this.parent = parent;
        this.mode = mode;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        parent.settings.emptyFieldStrategy = mode;
        parent.updatePreview(parent.previewRowCount);
    }
}
