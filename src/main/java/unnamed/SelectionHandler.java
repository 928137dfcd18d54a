/*
 * On any selection, calls the dialog's browseOutputFile method and ignores the event details.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionHandler extends SelectionAdapter {
    final DocumentationDialog view;

    SelectionHandler(DocumentationDialog dialog) {
        view = dialog;
    }

    @Override public void widgetSelected(SelectionEvent e) {
        view.browseOutputFile();
    }
}
