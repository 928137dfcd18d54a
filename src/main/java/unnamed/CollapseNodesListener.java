/*
 * On selection, calls expandOrCollapseSelected(false, false) on the view's tree controller;
 * ExpandAllNodesListener passes (true, true) to the same method.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CollapseNodesListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    CollapseNodesListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.resultController.getTreeController().expandOrCollapseSelected(false, false);
    }
}
