package unnamed;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of the pipeline stage list: the viewer input is the list (or array) of StageEntry
 * rows, which have no children.
 */
class StageTreeContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getElements(Object input) {
        if (input instanceof Object[]) {
            return (Object[]) input;
        }
        if (input instanceof Collection) {
            return ((Collection<?>) input).toArray();
        }
        // Any other input, null included, shows an empty list.
        return new Object[0];
    }

    @Override
    public Object[] getChildren(Object parent) {
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        // The rows are flat: none has a parent or children.
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        return false;
    }
}
