package unnamed;

import com.google.common.collect.TreeTraverser;

import org.eclipse.swt.widgets.Composite;

public class TreeFilterTextBox extends FilterTextBox {

	/**
	 * @param parent The parent composite
	 * @param hint The input hint, what the user is expected to type in the box as filter
	 */
	public TreeFilterTextBox(Composite parent, String hint) {
		super(parent, hint);
	}

	/**
	 * One traverser instance shared by all tree filter boxes.
	 */
	public final static TreeTraverser traverser = new NodeTraverser();
}
