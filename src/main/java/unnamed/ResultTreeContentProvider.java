/*
 * Supplies a JFace tree viewer with the schema tree of an AnalysisReport, taking children and
 * parents from each node's type.
 */
package unnamed;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree structure for an AnalysisReport: the single top-level item is its root, and children depend
 * on the node type.
 */
public class ResultTreeContentProvider implements ITreeContentProvider {
	@Override
	public Object[] getChildren(Object element) {
		if (element instanceof FieldNode) {
			FieldNode fieldNode = (FieldNode) element;
			// The root FieldNode shows the fields of its object node instead of its own children,
			// and shows nothing when it has no object node.
			if (fieldNode.isRoot()) {
				ObjectNodeVisitor objectNode = fieldNode.getObjectNode();
				if (objectNode == null) {
					return new Object[0];
				} else {
					return objectNode.getFieldNodes().toArray();
				}
			} else {
				return fieldNode.getChildren().toArray();
			}
		} else if (element instanceof ObjectNodeVisitor) {
			return ((ObjectNodeVisitor) element).getFieldNodes().toArray();
		} else if (element instanceof ArrayFieldNode) {
			return ((ArrayFieldNode) element).getElements().toArray();
		} else if (element instanceof NumberNode) {
			// Number nodes supply their own child array rather than a list.
			return ((NumberNode) element).childrenArray();
		} else {
			return new Object[0];
		}
	}

	@Override
	public Object getParent(Object element) {
		// Non-SchemaNode elements report no parent and no children.
		if (element instanceof SchemaNode) {
			return ((SchemaNode) element).getParentNode();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasChildren(Object element) {
		// The expand marker comes from the node itself and not from getChildren, so both must
		// agree or a node may show an arrow with nothing under it.
		if (element instanceof SchemaNode) {
			return ((SchemaNode) element).hasChildren();
		} else {
			return false;
		}
	}

	@Override
	public Object[] getElements(Object element) {
		if (element instanceof AnalysisReport) {
			return new Object[]{((AnalysisReport) element).root};
		}
		
		return new Object[0];
	}

	@Override
	public void dispose() {

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}
}
