/*
 * Lets the viewer sort rows by calling the owner's comparator field on every comparison, so
 * ordering follows whatever comparator the owner holds.
 */
package unnamed;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

class DelegatingViewerComparator extends ViewerComparator {

    final ColumnTableComposite owner;

    DelegatingViewerComparator(ColumnTableComposite owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        return owner.comparator.compare(e1, e2);
    }

}
