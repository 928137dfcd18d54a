/*
 * Tree viewer that keeps the connection panel in step with itself. A new input is passed to the
 * panel's setConnections, and each refresh, item creation or removal schedules a panel refresh.
 * Scheduling happens after the superclass work in every case except newItem, where it comes before
 * the item is created.
 */
package unnamed;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

class RefreshingTreeViewer extends TreeViewer {

    private final ConnectionTreePanel view;

    RefreshingTreeViewer(ConnectionTreePanel view, Tree tree) {
        super(tree);
        this.view = view;
    }

    @Override
    protected void inputChanged(Object input, Object oldInput) {
        super.inputChanged(input, oldInput);
        view.setConnections(input);
    }

    @Override
    protected void internalRefresh(Widget widget, Object element, boolean updateLabels, boolean updateChildren) {
        super.internalRefresh(widget, element, updateLabels, updateChildren);
        view.scheduleRefresh();
    }

    @Override
    protected Item newItem(Widget parent, int flags, int ix) {
        view.scheduleRefresh();
        return super.newItem(parent, flags, ix);
    }

    @Override
    public void remove(Object element, int index) {
        super.remove(element, index);
        view.scheduleRefresh();
    }

}
