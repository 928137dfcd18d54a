/*
 * Feeds a tree viewer with two levels: the input collection gives the top-level rows, and each
 * privilege row has its actions as children. Any other input or element yields no rows and no
 * children.
 */
package unnamed;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PrivilegeTreeContentProvider
implements ITreeContentProvider {

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Input that is not a Collection gives an empty tree rather than an error.
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection) {
			return ((Collection<?>) inputElement).toArray();
		} else {
			return new Object[0];
		}
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof Privilege) {
			return ((Privilege) parentElement).getActions().toArray();
		} else {
			return new Object[0];
		}
	}

	public Object getParent(Object element) {
		// Parents are not tracked, so the viewer cannot walk from an action up to its privilege.
		return null;
	}

	/**
	 * A privilege with an empty action list shows no expand arrow; actions never have children.
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof Privilege) {
			return ((Privilege)element).getActions().size() > 0;
		} else {
			return false;
		}
	}

}
