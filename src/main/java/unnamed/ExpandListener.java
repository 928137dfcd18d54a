package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpandListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    ExpandListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Passes (true, false) to expandOrCollapseSelected; ExpandAllNodesListener passes true for the
        // second flag.
        view.resultController.getTreeController().expandOrCollapseSelected(true, false);
    }
}
