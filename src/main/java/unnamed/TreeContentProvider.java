/*
 * Feeds the tree viewer from ImportNode objects. The viewer input is a Collection whose elements
 * become the root rows. Children, parent and child presence come straight from each node, and a
 * root's parent is null.
 */
package unnamed;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class TreeContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
        return ((Collection) inputElement).toArray();
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        return ((ImportNode) parentElement).getChildren().toArray();
    }

    @Override
    public Object getParent(Object element) {
        final ImportNode node = (ImportNode) element;
        return node.getParent();
    }

    @Override
    public boolean hasChildren(Object element) {
        ImportNode node = (ImportNode) element;
        return node.hasChildren();
    }
}
