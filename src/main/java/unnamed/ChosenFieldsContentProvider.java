/*
 * Feeds a JFace tree viewer the elements of its input list as top-level items that have no
 * children and no parent, so the chosen-fields tree shows as a flat list.
 */
package unnamed;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of the chosen-fields tree: the chosen fields as a flat list.
 */
class ChosenFieldsContentProvider implements ITreeContentProvider {

	final ExportFieldsPage page;

	ChosenFieldsContentProvider(ExportFieldsPage page) {
		this.page = page;
	}

	@Override
	public Object[] getElements(Object input) {
		// The viewer input must be a List; any other input fails this cast.
		return ((List) input).toArray();
	}

	@Override
	public Object[] getChildren(Object element) {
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
