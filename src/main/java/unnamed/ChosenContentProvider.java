package unnamed;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of the chosen-fields tree: the input is the dialog's list of chosen fields, shown flat
 * in the order chosen.
 */
class ChosenContentProvider implements ITreeContentProvider {
    final FieldChooserDialog owner;

    ChosenContentProvider(FieldChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public Object[] getElements(Object input) {
        // Any input other than a list shows nothing.
        return input instanceof List ? ((List<?>) input).toArray() : new Object[0];
    }

    @Override
    public Object[] getChildren(Object parent) {
        // The list is flat: no element has children or a parent.
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        return false;
    }
}
