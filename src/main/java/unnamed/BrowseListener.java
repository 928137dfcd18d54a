/*
 * Handles the browse button: it asks the page for a file and, when one is chosen, writes it into
 * the path field, focuses the field and puts the cursor at the end.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BrowseListener extends SelectionAdapter {
    final FilePathPage page;

    BrowseListener(FilePathPage page) {
        super();
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        // A widget whose data is "exited" is ignored.
        if ("exited".equals(selectionevent.widget.getData()))
            return;

        String selected = page.browseFile();

        if (selected != null) {
            page.pathText.setText(selected);
            page.pathText.setFocus();
            page.pathText.setSelection(selected.length());
            // Clears the cached check so the new path is validated again.
            page.validatedPath = null;
        }
    }
}
