/*
 * On selection, calls expandOrCollapseSelected(true, true) on the view's tree controller;
 * ExpandListener uses (true, false) and CollapseNodesListener uses (false, false).
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpandAllNodesListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    ExpandAllNodesListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.resultController.getTreeController().expandOrCollapseSelected(true, true);
    }
}
