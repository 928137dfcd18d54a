/*
 * Switches the JSON view to simple multi-line JSON when its menu item is selected. It checks this
 * item, unchecks the mongo shell and mongoexport items, re-renders the current documents in the
 * new format and persists the choice.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SimpleFormatListener extends SelectionAdapter {

    final AbstractDocumentsView owner;

    SimpleFormatListener(AbstractDocumentsView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.mongoShellItem.setSelection(false);
        owner.simpleJsonItem.setSelection(true);
        owner.mongoexportItem.setSelection(false);

        owner.resultController.getJsonView().setFormat(ImportFormat.JSON_SIMPLE_MULTILINE);
        // The reload follows setFormat, so the current documents are rendered in the format just
        // chosen.
        owner.resultController.getJsonView().loadDocuments(owner.resultController.getDocuments(), true);

        AppSettings.getInstance().setJsonFormat(ImportFormat.JSON_SIMPLE_MULTILINE);
        AppSettings.getInstance().save();
    }
}
