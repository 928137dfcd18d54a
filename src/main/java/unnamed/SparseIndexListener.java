/*
 * Copies the sparse checkbox state into the index model. It then warns when sparse is on while the
 * partial checkbox exists and is checked. The warning undoes neither choice, so the model keeps
 * sparse set.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SparseIndexListener extends SelectionAdapter {

    final FilterPanel panel;

    SparseIndexListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.indexModel.setSparse(panel.sparseButton.getSelection());
        if (panel.sparseButton.getSelection() && panel.partialCheckButton != null && panel.partialCheckButton.getSelection()) {
            Dialogs.openWarning(panel.getShell(), "Sparse Index",
                    "You also have the \"partial index\" option selected.\n" +
                            "Please note that you cannot combine sparse and partial indices.");
        }
    }

}
