/*
 * Supplies the table viewer's rows by copying its input, which must be a Collection, into an array
 * in the collection's iteration order.
 */
package unnamed;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;

class CollectionContentProvider implements IStructuredContentProvider {

    final ColumnTableComposite owner;
    CollectionContentProvider(ColumnTableComposite owner) {
        this.owner = owner;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        return ((Collection) inputElement).toArray(new Object[0]);
    }
}
